/*
 * Reads space-separated words and sets the sprite's X and/or Y alignment to centre.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

public class alinhar extends Acao{
	String nome;
	public alinhar(String b) {
		nome=b;
	}
	public void executarPre(SpriteVivo s) throws Exception{
		if (s==null)
			return;
		// "centrox" sets X and "centroy" sets Y, so "centrox centroy" sets both; other words are
		// ignored.
		for (String alinha : nome.trim().split(" ")){
			if (alinha.equals("centrox")){
				s.alinhamentoX=SpriteVivo.AlinhamentoX.CENTRO;
			}
			if (alinha.equals("centroy")){
				s.alinhamentoY=SpriteVivo.AlinhamentoY.CENTRO;
			}
		}
	}
	public String toString(){
		return "view "+nome;
	}
}
