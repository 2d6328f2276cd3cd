/*
 * Parses a boolean with Medidas.parseBoolean and passes it to the sprite's habilitado method in
 * executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class habilitado extends Acao{
	boolean valor;
	public habilitado(String b) {
		valor=Medidas.parseBoolean(b);
	}
	public void executarPre(SpriteVivo s) throws Exception {
		s.habilitado(valor);
	}
}
