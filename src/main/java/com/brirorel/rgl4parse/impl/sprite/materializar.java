/*
 * Gives the sprite a physics body if it has none, then joins it to its master's body. While either
 * body is still missing, the join is retried on a new thread after one second.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

import org.jbox2d.dynamics.BodyType;

public class materializar extends Acao{

	public static final int DYNAMIC=0;
	public static final int KINEMATIC=1;
	
	private int tipo = DYNAMIC;
	
	public materializar() throws Exception {
	}
	
	public materializar(int tipo) throws Exception {
		this.tipo = tipo;
	}
	
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		if (s.bodi==null){
			// Any tipo other than DYNAMIC produces a kinematic body.
			s.tela.mundo().incluirSprite(s, tipo==DYNAMIC?BodyType.DYNAMIC:BodyType.KINEMATIC);
		}
	}
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
		boolean rodardepois=false;
		if (s.bodi==null){
			rodardepois=true;
		}
		else {
			// A sprite that has a body but no master needs no joint, so the method returns here.
			if (s.mestre==null)
				return;
			if (s.mestre.bodi==null){
				rodardepois=true;
			}
		}
		if (rodardepois){
			// tenta de novo em 1s, quando os corpos já devem existir
			new Thread(){
				@Override
				public void run(){
					try{
						Thread.sleep(1000);
						executarPos(s);
					}
					catch(Exception e){ConcentradorDeExcessoes.adicionar(e);}
				}
			}.start();
		}
		else {
			s.tela.mundo().junta(s,s.mestre);
		}
	}
}
