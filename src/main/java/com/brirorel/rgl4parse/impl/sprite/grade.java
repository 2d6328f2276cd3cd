/*
 * Parses text of the form "AxB"; for example, "4x3" gives qx=4 and qy=3, which executarPre passes
 * to the sprite's grade.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class grade extends Acao{
	int qx,qy;
	public grade(String b) {
		String[] bs=b.split("x");
		qx=Integer.valueOf(bs[0]);
		qy=Integer.valueOf(bs[1]);
	}
	public void executarPre(SpriteVivo s) throws Exception {
		s.grade(qx,qy);
	}
}
