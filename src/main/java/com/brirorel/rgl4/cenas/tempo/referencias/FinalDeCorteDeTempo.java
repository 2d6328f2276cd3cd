/*
 * Action that ContadorDeTempoVivo.passo runs once the current cut has ended.
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;

public abstract class FinalDeCorteDeTempo {

	public abstract void executar(ContadorDeTempoVivo contador) throws Exception;
	
}
