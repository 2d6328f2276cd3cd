/*
 * Base for parsed actions applied to a SpriteVivo in two phases, executarPre then executarPos,
 * both empty by default so subclasses override only the phase they need.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4.SpriteVivo;

public abstract class Acao{

	
	/**
	 * For actions A and B the order is A.pre, B.pre, A.pos, B.pos, so every pre phase finishes
	 * before any pos phase starts.
	 */
	public static void executar(Acao[] acoes, SpriteVivo sprite) throws Exception { executarPre(acoes, sprite); executarPos(acoes, sprite);	}
	public static void executarPre(Acao[] acoes, SpriteVivo sprite) throws Exception{
		for ( Acao acao: acoes ) {
			acao.executarPre(sprite);
		}
	}
	public static void executarPos(Acao[] acoes, SpriteVivo sprite) throws Exception{
		for ( Acao acao: acoes ) {
			acao.executarPos(sprite);
		}
	}
	public void executar(SpriteVivo sprite) throws Exception { executarPre(sprite); executarPos(sprite); }
	public void executarPre(SpriteVivo sprite) throws Exception {}
	public void executarPos(SpriteVivo sprite) throws Exception {}
	
}
