/*
 * Global game counters kept as statics: iniciar zeroes time, both scores, lives and manas, and
 * each adder adds its int argument to the matching float.
 */
package com.brirorel.rgl4;

public class Jogo {
	public static float score, score2, life, life2, mana, mana2;

	public static float time;

	public static void iniciar() {
		time = 0;
		life = life2 = 0;
		mana = mana2 = 0;
		score = score2 = 0;
	}
	
	public static void score(int i) {
		score += i;
	}
	
	public static void score2(int i) {
		score2 += i;
	}
	
	public static void life(int i) {
		life += i;
	}
	
	public static void life2(int i) {
		life2 += i;
	}
	
	public static void mana(int i) {
		mana += i;
	}
	
	public static void mana2(int i) {
		mana2 += i;
	}
	
}
