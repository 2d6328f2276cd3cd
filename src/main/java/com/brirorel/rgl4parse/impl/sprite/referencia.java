/*
 * Pre-phase action that switches a sprite to absolute referencing when the text is exactly
 * "absoluta"; any other text has no effect.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class referencia extends Acao{

	String nome;
	
	public referencia(String texto) {
		nome=texto;
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		if("absoluta".equals(nome)){
			s.referenciaAbsoluta=true;
		}
	}
	
}
