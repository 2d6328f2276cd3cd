/*
 * Moves a value from valorInicio to valorFim along a Curva, between two times measured in seconds
 * since the movement was created, and holds each end value outside that window.
 */
package com.brirorel.movimentos;

import com.brirorel.Logador;
import com.brirorel.movimentos.curvas.Curva;

public class DeslocamentoDeCurva extends Movimento {
	Curva curva;
	float tempoInicio;
	float tempoAtual;
	float tempoFim;
	double valorInicio;
	double valorFim;
	float fatorTempo;
	double fatorValor;


	public DeslocamentoDeCurva(Movimento anterior, Curva curva, float tempoInicio, float tempoFim, double valorInicio, double valorFim) {
		super(anterior, false);
		this.curva = curva;
		this.tempoInicio = tempoInicio;
		this.tempoAtual = tempoInicio;
		this.tempoFim = tempoFim;
		this.valorInicio = valorInicio;
		this.valorFim = valorFim;

		fatorTempo = tempoFim - tempoInicio;
		fatorValor = valorFim - valorInicio;
	}

	@Override
	public double calcularPara(double t) {
		tempoAtual = (float)t;
		if (t >= tempoFim) {
			return this.valorFim;
		}
		if (t <= tempoInicio) {
			return this.valorInicio;
		}

		// The elapsed fraction is passed through the curve and then scaled by the value span. With
		// times 0 to 2, values 10 to 30 and t 1, a curve giving 0.5 at 0.5 yields 20. Equal start
		// and end times never reach this division, because every t meets one of the two checks
		// above.
		double val = curva.y((t-tempoInicio) / fatorTempo) * fatorValor + valorInicio;
		Logador.println ("Curva: "+val);
		return val;
	}
	@Override
	protected void iniciar(double velocidadeInicial) {
	}

	// terminou ?
	@Override
	protected boolean acabou() {
		// tempoAtual only moves when calcularPara runs, so this reports the last computed time.
		return tempoAtual >= tempoFim;
	}

	@Override
	public double calcularVPara(double t) {
		return 0;
	}
}
