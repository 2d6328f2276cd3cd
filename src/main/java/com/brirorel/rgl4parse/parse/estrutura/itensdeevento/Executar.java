/*
 * Keeps a key passed through Utilitarios.cortaAspasSeTiver. When executed, it hands that key and
 * the given sprite to Ambiente.implementacao().executar, and toString shows it as [executar key].
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.Utilitarios;

public class Executar{
	String chave;
	
	public Executar(String nm) {
		this.chave=Utilitarios.cortaAspasSeTiver(nm);
	}
	public void executar(SpriteVivo sv) throws Exception{
		Ambiente.implementacao().executar(chave,sv);
	}
	@Override
	public String toString() {
		return "[executar "+chave+"]";
	}
	
}
