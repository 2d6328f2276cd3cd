/*
 * Jumps the timer to a cut chosen by name, throwing an exception when no cut has that name.
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.cenas.tempo.CorteVivo;
import com.brirorel.rgl4parse.Utilitarios;

public class VaiPara extends FinalDeCorteDeTempo{

	String qual;
	
	public VaiPara(String q) {
		this.qual = Utilitarios.cortaAspasSeTiver(q);
	}

	public void executar(ContadorDeTempoVivo contador) throws Exception {
		// The name is resolved only when executed, so an unknown name fails at run time, not at
		// parse time.
		CorteVivo dest = contador.obterCorteNome(qual);
		if(dest==null){
			throw new Exception("Nao foi possivel obter corte para contador de tempo, nome: " + qual);
		}
		contador.iniciar(dest);
	}
	
}
