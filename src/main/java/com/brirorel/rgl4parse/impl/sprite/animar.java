/*
 * Calls animar on the sprite with the stored name during executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class animar extends Acao{
	String qual;
	public animar(String b) throws Exception{
		qual=b;
	}
	public void executarPre(SpriteVivo s) throws Exception {
		s.animar(qual);
	}
}
