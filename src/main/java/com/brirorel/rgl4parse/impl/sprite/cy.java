/*
 * Parses a vertical orientation from "cima", "baixo" or "centro", matched case-sensitively; any
 * other value makes the constructor throw.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4parse.acoes.Acao;

public class cy extends Acao{

	enum Orientacao{
		CIMA,BAIXO,CENTRO
	}
	
	Orientacao o;
	public cy(String b) throws Exception{
		if (b.equals("cima")){
			o=Orientacao.CIMA;
		}
		else if (b.equals("baixo")){
			o=Orientacao.BAIXO;
		}
		else if (b.equals("centro")){
			o=Orientacao.CENTRO;
		}
		else
			throw new Exception("Valor não reconhecido para cy: "+b);
	}
}
