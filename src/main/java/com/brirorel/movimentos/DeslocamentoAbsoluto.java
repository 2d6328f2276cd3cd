/*
 * Holds a fixed absolute position: the base offset is 0 and the value never changes over time.
 */
package com.brirorel.movimentos;

public class DeslocamentoAbsoluto extends Movimento {

	double val;

	public DeslocamentoAbsoluto(Movimento anterior, double valor) {
		super(anterior, false);
		val = valor;
	}

	@Override
	public double calcularPara(double t) {
		return val;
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
		// A velocity of 0 makes a following movement start at rest.
		return 0;
	}

}
