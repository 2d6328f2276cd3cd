/*
 * Switches the sprite's body to kinematic in executarPre; s.bodi must already exist, because it is
 * used without a check.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

import org.jbox2d.dynamics.BodyType;

public class kinematico extends Acao {
	
	public kinematico() throws Exception {
	}
	
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.bodi.setType(BodyType.KINEMATIC);
	}
	
	@Override
	public void executarPos(SpriteVivo s) throws Exception {

	}
}
