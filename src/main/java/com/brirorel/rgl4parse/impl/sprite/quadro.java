/*
 * Post-phase action that sets the sprite's frame index, parsed as an integer once at construction
 * after any $-key lookup.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class quadro extends Acao{

	public int q;
	public quadro(String texto) {
		q=Medidas.parseInt(texto);
	}
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
		s.quadro(q);
	}
	
}
