/*
 * Parses comma-separated cell indices and passes them to the sprite's fileira with spacing 1 and
 * offset 0. ESPACO_LETRAS_PADRAO is the spacing the text actions use.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class fileira extends Acao{

	public static final float ESPACO_LETRAS_PADRAO=0.4f;
	
	float espaco=1f;
	int q[];
	public fileira(String b) {
		String[] s=b.split(",");
		q=new int[s.length];
		for (int i=0;i<s.length;i++){
			// Entries with spaces, such as "1, 2", fail here with NumberFormatException.
			q[i]=Integer.valueOf(s[i]);
		}
	}

	public void executarPos(SpriteVivo s) throws Exception {
		s.fileira(q,espaco,0.0f);
	}
}
