/*
 * Parses a float with Float.parseFloat and assigns it to the sprite's fog field in executarPre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class fog extends Acao{
	float fog;
	public fog(String b){
		fog=Float.parseFloat(b);
	}
	public void executarPre(SpriteVivo s) throws Exception{
		s.fog=fog;
	}
	

}
