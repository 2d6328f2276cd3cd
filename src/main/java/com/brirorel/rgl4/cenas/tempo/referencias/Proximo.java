/*
 * Moves the timer to the cut after the current one; on the last cut it does nothing, so the timer
 * stays there.
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.cenas.tempo.CorteVivo;

public class Proximo extends FinalDeCorteDeTempo{

	public void executar(ContadorDeTempoVivo contador) throws Exception {
		int at = contador.obterIndiceCorteAtual();
		CorteVivo destino = contador.obterCorteIndice(at+1);
		if(destino!=null){
			contador.iniciar(destino);
		}
	}
	
}
