/*
 * Stores the given name without changing it and passes it to JogoView.descarregar when executed.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.JogoView;

public class Descarregar {
	public String qual;
	public Descarregar(String nm) throws Exception{
		this.qual=nm;
	}
	
	public void executar(JogoView jogo) throws Exception{
		jogo.descarregar(qual);
	}
}
