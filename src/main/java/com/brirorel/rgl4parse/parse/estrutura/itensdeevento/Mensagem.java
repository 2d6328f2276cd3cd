/*
 * Holds text passed through Utilitarios.cortaAspasSeTiver. When executed, it passes that text to
 * Mensageiro.mensagem with null as the second argument.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.Mensageiro;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.Utilitarios;

public class Mensagem {
	
	String texto;
	
	public Mensagem(String nm) {
		texto=Utilitarios.cortaAspasSeTiver(nm);
	}
	
	public void executar(SpriteVivo sv) throws Exception{
		Mensageiro.mensagem(texto,null);
	}
	
	@Override
	public String toString() {
		return "[mensagem "+texto+"]";
	}
	
}
