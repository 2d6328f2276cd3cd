/*
 * Stores the given name without changing it and passes it to JogoView.carregar when executed.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.JogoView;

public class Carregar {
	public String qual;
	public Carregar(String nm) throws Exception{
		this.qual=nm;
	}
	
	public void executar(JogoView jogo) throws Exception{
		jogo.carregar(qual);
	}
}
