/*
 * Parses one float and, in executarPre, sets it as both the sprite's X and Y camera factor;
 * executarPos does nothing.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class fatorcamera extends Acao {
	float valor;

	public fatorcamera(String b) {
		valor = Medidas.parseFloat(b);
	}

	public void executarPre(SpriteVivo s) throws Exception {
		s.fatorCameraX = valor;
		s.fatorCameraY = valor;
	}

	public void executarPos(SpriteVivo s) throws Exception {
	}

	public String toString() {
		return "fatorcamera " + valor;
	}

}
