/*
 * Holds a string and an integer tempo, both set by the constructor.
 */
package com.brirorel;

public class Torrada {
	
	String s;
	int tempo;
	
	public Torrada(String s, int tempo) {
		this.s = s;
		this.tempo = tempo;
	}
}
