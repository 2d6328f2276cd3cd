/*
 * Tracks the timing of one cut through start and end timestamps from Temporizador, where -1 means
 * unset. terminou latches the end time the first time the elapsed time exceeds the duration.
 * iniciar(CorteVivo) uses that stored end, so the next cut starts without drift, unless this cut
 * was stopped.
 */
package com.brirorel.rgl4.cenas.tempo;

import com.brirorel.Temporizador;
import com.brirorel.rgl4.cenas.tempo.referencias.Corte;

public class CorteVivo {

	public Corte corte;
	long inicio = -1;
	long fim = -1;
	private boolean parado;

	public CorteVivo(Corte c){
		corte = c;
	}
	
	void iniciar(){
		inicio = Temporizador.tempo();
		fim = -1;
	}

	void iniciar(long quando) {
		inicio = quando;
		fim = -1;
	}

	boolean terminou() {
		boolean terminou = false;
		if(inicio==-1){
			// ainda nao iniciou
			terminou = false;
		}else{
			if(fim!=-1){
				// ja terminou
				terminou = true;
			}else{
				// calcula se deve
				long agora = Temporizador.tempo();
				if((agora-inicio)>corte.tempo){
					terminou = true;
				}
				if(terminou){
					// terminou agora
					fim = agora;
				}
			}
		}
		return terminou;
	}

	void passo() {
		
	}
	
	public void parar() {
		parado = true;
	}

	void iniciar(CorteVivo c) {
		if(fim!=-1 && !parado){
			c.iniciar(fim);
		}else{
			c.iniciar();
		}
		
	}

	public long tempo() {
		return Temporizador.tempo() - inicio;
	}
	
	public float duracao() {
		return corte.tempo;
	}
	
	public float tempoNormalizado() {
		// Clamped to 0..1. For example, 500 elapsed of a 2000 duration gives 0.25.
		float tn = tempo() / duracao();
		if(tn<0){
			tn = 0.0f;
		}
		if(tn>1){
			tn = 1.0f;
		}
		return tn;
	}

}
