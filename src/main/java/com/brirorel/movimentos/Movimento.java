/*
 * Base for movements of one value over time. Each movement starts from the previous one's state at
 * creation, and subclasses give position and velocity as functions of the seconds elapsed since
 * then.
 */
package com.brirorel.movimentos;

import com.brirorel.Temporizador;

public abstract class Movimento {
	
	public double max = -1;
	public double min = -1;
	private boolean limiteCicla;

	private double t0; //tempo inicial
	protected double v0;
	protected double p0;
	
	// construtor
	public Movimento(Movimento anterior, boolean relativo) {
		t0 = Temporizador.tempo();
		// Relative movements start from the previous one's current position, with limits applied;
		// absolute ones start from 0.
		p0 = relativo ? (anterior != null ? anterior.valorComLimite() : 0) : 0;

		// Takes the previous movement's velocity at this moment, then copies its limits and wrap
		// setting.
		v0 = anterior != null ? anterior.calcularVPara((t0 - anterior.t0)/1000.0) : 0;
		if (anterior != null) {
			this.min = anterior.min;
			this.max = anterior.max;
			this.limiteCicla = anterior.limiteCicla;
		}

		// Called from this constructor, so it runs before the subclass constructor body.
		iniciar(v0);
	}

	private boolean possuiLimites() {
		// The defaults of -1 and -1 mean no limits apply.
		return min < max;
	}
	
	// calcula com base no tempo atual
	public double valorComLimite() {
		double val = obterValor();
		if (possuiLimites()) {
			if (!limiteCicla) {
				if (val > max) {
					val = max;
				} 
				if (val < min) {
					val = min;
				}
			} else {
				// Wraps the value into the range. With 0 to 360, 370 becomes 10 and -30 becomes
				// (3600000-30)%360 = 330; a value exactly at max stays at max.
				double range = max - min;
				double deslocamento = val - min;
				if (deslocamento > range) {
					val = min + deslocamento % range;
				} else if (deslocamento < 0) {
					val = min + (10000*range+deslocamento) % range;
				}
			}
		}
		return val;
	}
	
	public void definirLimites(double mn, double ma) {
		min = Math.min(mn, ma);
		max = Math.max(mn, ma);
	}
	
	public void definirCiclaLimites(boolean cicla) {
		limiteCicla = cicla;
	}
	
	protected abstract void iniciar(double velocidadeInicial);

	protected abstract boolean acabou();
	
	protected void defineAbsoluto(double d) {
		p0 = d;
	}
	
	private double obterValor() {
		double agora = Temporizador.tempo();
		double delta = (agora-t0)/1000.0;
		return calcularPara(delta) + p0;
	}

	public abstract double calcularPara(double t);
	public abstract double calcularVPara(double t);


}
