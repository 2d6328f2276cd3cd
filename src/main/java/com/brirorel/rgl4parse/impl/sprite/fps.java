/*
 * Parses a float and assigns it to the sprite's fps field in executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class fps extends Acao{
	float fps;
	public fps(String b){
		fps=Float.parseFloat(b);
	}
	public void executarPre(SpriteVivo s) throws Exception{
		s.fps=fps;
	}
}
