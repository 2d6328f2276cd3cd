/*
 * Parsed definition of one cut: its name, duration, position in the list, and the action run when
 * it ends (Proximo unless replaced).
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

public class Corte {

	public String nome;
	public float tempo;
	public FinalDeCorteDeTempo finalExecutar = new Proximo();
	public int indice;
	
	Corte(float tempo, String nome, int indice){
		this.nome = nome;
		this.tempo = tempo;
		this.indice = indice;
	}

	public void aoFinal(FinalDeCorteDeTempo finalExecutar) {
		this.finalExecutar = finalExecutar;
	}
	
}
