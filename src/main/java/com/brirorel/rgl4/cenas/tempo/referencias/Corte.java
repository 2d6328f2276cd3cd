package com.brirorel.rgl4.cenas.tempo.referencias;

public class Corte {

	public String nome;
	public float tempo;
	/**
	 * Without an explicit action, the end of a cut advances to the next one.
	 */
	public FinalDeCorteDeTempo finalExecutar = new Proximo();
	public int indice;
	
	Corte(float i, String s, int ind){
		nome = s;
		tempo = i;
		indice = ind;
	}

	public void aoFinal(FinalDeCorteDeTempo vaiPara) {
		this.finalExecutar = vaiPara;
	}
	
}
