/*
 * Offsets the previous movement's limited value, taken at creation, by a fixed amount and stays
 * there.
 */
package com.brirorel.movimentos;

public class DeslocamentoRelativo extends Movimento {

	double val;

	public DeslocamentoRelativo(Movimento anterior, double valor) {
		super(anterior, true);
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
		// A velocity of 0 means the next movement inherits no speed from this one.
		return 0;
	}
}
