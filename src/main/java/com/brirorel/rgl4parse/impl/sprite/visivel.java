/*
 * Pre-phase action that sets sprite visibility; the text counts as true only if it starts with S
 * or s, after any $-key lookup.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class visivel extends Acao{

	boolean valor;
	public visivel(String texto) {
		valor=Medidas.parseBoolean(texto);
	}
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.visivel(valor);
	}
	
}
