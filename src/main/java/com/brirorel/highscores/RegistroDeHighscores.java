/*
 * Turns the slash-split server payload into a table of score lists indexed by difficulty and
 * period. Each list is parsed from a semicolon-separated block into Pontuacao entries.
 */
package com.brirorel.highscores;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class RegistroDeHighscores {
	private static int sequence = 0;
	/**
	 * Each new record takes the next number from a static counter, so records built later have
	 * larger ids.
	 */
	public int id = sequence++;
	public static final int PERIODOS = 3;
	ArrayList <Pontuacao> pontos[][];
	
	public RegistroDeHighscores(String[] splita) throws Exception {
		pontos = processa(splita);
	}

	/**
	 * Returns null instead of throwing when any index is out of range; gdif and colocacao are
	 * zero-based.
	 */
	public Pontuacao obterHighscore (int gdif, int colocacao, int grupoPeriodo) {
		Pontuacao pontuacao = null;
		try {
			pontuacao = pontos[gdif][grupoPeriodo].get(colocacao);
		} catch (Exception e) {}
		return pontuacao;
	}
	
	private ArrayList<Pontuacao> [][] processa(String[] splita) throws Exception {

		int dificuldades = (Highscores.obterInstancia().dificuldades());
		if (splita.length != dificuldades*PERIODOS)
			throw new Exception ("Nao pode criar registro de higscores pois os dados nao tem tamanho suficiente, tamanho "+splita.length);

		@SuppressWarnings("unchecked")
		ArrayList<Pontuacao>[][] pontos = (ArrayList<Pontuacao>[][])Array.newInstance(ArrayList.class, dificuldades,PERIODOS);
		for (int di=0; di<dificuldades; di++) {
			for (int dp=0; dp<PERIODOS; dp++) {
				// Blocks are grouped by period first: with 3 difficulties, period 1 and difficulty
				// 2 read block 1*3+2 = 5.
				pontos[di][dp] = criaListaDePontuacao(splita[dp*dificuldades+di]);
			}
		}
		
		return pontos;
	}
	private ArrayList<Pontuacao> criaListaDePontuacao(String bloco) throws Exception {
		ArrayList<Pontuacao> pontuacoes = new ArrayList<Pontuacao>();
		// An empty block still splits into one empty element, so it becomes a single entry whose
		// existe is false.
		String cadas [] = bloco.split(";");
		for (String cada : cadas) {
			pontuacoes.add(new Pontuacao(cada));
		}
		return pontuacoes;
	}	
}
