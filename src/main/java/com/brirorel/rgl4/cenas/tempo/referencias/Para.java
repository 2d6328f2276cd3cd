/*
 * Stops the current cut, so a later switch starts the next cut from now rather than from its end.
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;

public class Para extends FinalDeCorteDeTempo{

	public void executar(ContadorDeTempoVivo contador) throws Exception {
		contador.obterCorteAtual().parar();
	}
	
}
