/*
 * Pre-phase action that sets a sprite's depth flag; the text counts as true only if it starts with
 * S or s, after any $-key lookup.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class profundidade extends Acao{

	boolean valor;
	public profundidade(String texto) {
		valor=Medidas.parseBoolean(texto);
	}
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.profundidade(valor);
	}
	
}
