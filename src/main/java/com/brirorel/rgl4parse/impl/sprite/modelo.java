/*
 * Loads an OBJ model by name for the sprite, applies it, and records the name in nomeview.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rlg4.g3d.loader.obj.ModeloObj;

public class modelo extends Acao{
	String conteudo;
	String nome;
	ModeloObj mo;
	public modelo(String b) {
		nome=b;
	}
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		try{
			mo=new ModeloObj(s,nome);
		}
		catch(Throwable e){
			String sm=Runtime.getRuntime().freeMemory()+"/"+Runtime.getRuntime().totalMemory();
			throw new Exception("Falha ao tentar carregar "+nome+", mem\ufffdria "+sm+".",e);
		}
		s.aplicarModelo(mo);
		s.nomeview=nome;
	}
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
	}

	@Override
	public String toString(){
		return "modelo "+nome;
	}
	
}
