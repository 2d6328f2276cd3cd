/*
 * Reapplies another sprite definition's actions, found by name in Ambiente.est.sprites on each
 * call. It runs their executarPre from executarPre and their executarPos from executarPos, in list
 * order.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.acoes.Acao;

public class herda extends Acao{
	String nome;
	public herda(String b) {
		nome=b;
	}
	public void executarPre(SpriteVivo s) throws Exception {
		for (Acao a : Ambiente.est.sprites.obter(nome).as){
			a.executarPre(s);
		}
	}
	public void executarPos(SpriteVivo s) throws Exception {
		for (Acao a : Ambiente.est.sprites.obter(nome).as){
			a.executarPos(s);
		}
	}
	public String toString(){
		return "herda "+nome;
	}
}
