/*
 * Parses its text as an integer time; text that is not a number throws NumberFormatException.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

public class Temporizador {
	
	public int tempo;
	
	public Temporizador(String nm) {
		tempo=Integer.valueOf(nm);
	}
}
