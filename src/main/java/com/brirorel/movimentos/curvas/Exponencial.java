/*
 * Power-curve easing: calcy raises the normalized x to expoente, so the default 2 maps 0.5 to
 * 0.25, and a negative argument such as -2 becomes 0.5.
 */
package com.brirorel.movimentos.curvas;

public class Exponencial extends Curva {

	double expoente = 1;

	public Exponencial(double quantas) {
		expoente = quantas;
		if (expoente < 0)
			expoente = -1d / expoente;
	}
	
	public Exponencial() {
		this(2);
	}
	
	@Override
	public double calcy(double x) {
		return Math.pow(x, expoente);
	}

}
