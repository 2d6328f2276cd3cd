/*
 * Moves at the constant velocity given to the constructor; the inherited velocity is ignored
 * because iniciar does nothing.
 */
package com.brirorel.movimentos;

public class MovimentoVelocidadeIncrementada extends Movimento {

	/**
	 * Hides Movimento.v0, so the starting velocity computed by the base constructor is not used
	 * here.
	 */
	double v0;

	public MovimentoVelocidadeIncrementada(Movimento anterior, double v, boolean relativo) {
		super(anterior, relativo);
		v0 = v;
	}

	@Override
	public double calcularPara(double t) {
		return v0*t;
	}

	@Override
	protected void iniciar(double velocidadeInicial) {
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
