/*
 * Parses one float and sets only the sprite's Y camera factor in executarPre; executarPos does
 * nothing.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;

public class fatorcameray extends Acao {
	float valor;

	public fatorcameray(String b) {
		valor = Medidas.parseFloat(b);
	}

	public void executarPre(SpriteVivo s) throws Exception {
		s.fatorCameraY = valor;
	}

	public void executarPos(SpriteVivo s) throws Exception {
	}

	public String toString() {
		return "fatorcamera " + valor;
	}

}
