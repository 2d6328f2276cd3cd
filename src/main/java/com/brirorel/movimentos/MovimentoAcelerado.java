/*
 * Moves with constant acceleration a, starting from the velocity inherited at creation; the
 * position is a*t*t/2 + vi*t on top of the previous position.
 */
package com.brirorel.movimentos;

public class MovimentoAcelerado extends Movimento {
	double vi;
	double a;

	public MovimentoAcelerado(Movimento anterior, double valor) {
		super(anterior, true);
		
		a = valor;
	}

	@Override
	public double calcularPara(double t) {
		return (a*t*t/2) + (vi * t) ;
	}
	
	@Override
	protected void iniciar(double velocidadeInicial) {
		// vi has no initializer, so the value set here during the superclass constructor is kept.
		this.vi = velocidadeInicial;
	}
	@Override
	protected boolean acabou() {
		return false;
	}
	@Override
	public double calcularVPara(double t) {
		return ((a*t) + vi);
	}
}
