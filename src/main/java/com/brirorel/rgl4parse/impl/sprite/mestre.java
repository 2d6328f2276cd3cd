/*
 * Stores the given name in the sprite's nomemestre field during executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class mestre extends Acao{
	String qual;
	public mestre(String b) throws Exception{
		qual=b;
	}
	public void executarPre(SpriteVivo s) throws Exception {
		s.nomemestre=qual;
	}
}
