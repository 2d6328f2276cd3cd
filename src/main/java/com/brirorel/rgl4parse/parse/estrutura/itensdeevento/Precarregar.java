/*
 * Stores the given name without changing it and passes it to JogoView.precarregar when executed.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.JogoView;

public class Precarregar {
	public String qual;
	public Precarregar(String nm) throws Exception{
		this.qual=nm;
	}
	
	public void executar(JogoView jogo) throws Exception{
		jogo.precarregar(qual);
	}
}
