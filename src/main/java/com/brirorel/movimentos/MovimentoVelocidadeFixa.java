/*
 * Moves at a fixed velocity, starting from the previous position when relativo is set and from 0
 * otherwise.
 */
package com.brirorel.movimentos;

public class MovimentoVelocidadeFixa extends Movimento {

	/**
	 * Hides the inherited v0; calcularPara and calcularVPara read this field.
	 */
	double v0;

	public MovimentoVelocidadeFixa(Movimento anterior, double v, boolean relativo) {
		super(anterior, relativo);
		v0 = v;
	}

	@Override
	public double calcularPara(double t) {
		return v0*t;
	}

	@Override
	protected void iniciar(double velocidadeInicial) {
		v0+=velocidadeInicial;
	}
	@Override
	protected boolean acabou() {
		return false;
	}
	@Override
	public double calcularVPara(double t) {
		return (v0);
	}
}
