/*
 * Parses a horizontal orientation from "esq"/"esquerda", "dir"/"direita" or "centro", matched
 * case-sensitively; any other text makes the constructor throw.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4parse.acoes.Acao;

public class cx extends Acao {

	enum Orientacao {
		ESQUERDA, DIREITA, CENTRO
	}

	Orientacao o;

	public cx(String b) throws Exception {
		if (b.equals("esq") || b.equals("esquerda")) {
			o = Orientacao.ESQUERDA;
		} else if (b.equals("dir") || b.equals("direita")) {
			o = Orientacao.DIREITA;
		} else if (b.equals("centro")) {
			o = Orientacao.CENTRO;
		} else {
			throw new Exception("Valor não reconhecido para cx: " + b);
		}
	}
}
