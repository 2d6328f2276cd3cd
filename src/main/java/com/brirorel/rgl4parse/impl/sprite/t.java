/*
 * Post-phase action that sets the sprite's transparency attribute to the value parsed by the
 * AcaoDeValor superclass.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.AcaoDeValor;

public class t extends AcaoDeValor{

	
	public t(String texto) throws Exception {
		super(texto);
	}
	
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
		s.transparencia.definirValor(valor());
	}
}
