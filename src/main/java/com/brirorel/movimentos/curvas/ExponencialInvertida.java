/*
 * Mirror image of the power curve: calcy returns 1 - (1 - x)^expoente, so the default 2 maps 0.5
 * to 0.75, and negative exponents become positive reciprocals.
 */
package com.brirorel.movimentos.curvas;

public class ExponencialInvertida extends Curva {

	double expoente = 1;

	public ExponencialInvertida(double quantas) {
		expoente = quantas;
		if (expoente < 0)
			expoente = -1d / expoente;
	}
	
	public ExponencialInvertida() {
		this(2);
	}
	
	@Override
	public double calcy(double x) {
		return 1 - Math.pow(( 1 - x ) , expoente);
	}

}
