/*
 * Parses an integer at construction, throwing NumberFormatException on non-numeric text, and
 * passes it to the sprite's pisca method in executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class piscar extends Acao{
	int piscaTempo;
	public piscar(String tempo) throws Exception{
		piscaTempo=Integer.valueOf(tempo);
	}
	public void executarPre(SpriteVivo s) throws Exception {
		s.pisca(piscaTempo);
	}
}
