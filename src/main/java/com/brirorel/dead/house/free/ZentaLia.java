/*
 * Supplies the generic game base with the free edition, creating a new free implementation or a
 * new Definicoes on each call.
 */
package com.brirorel.dead.house.free;

import com.brirorel.biblioteca.JogoRGL4Generico;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;

import rgl4.cena.custom.free.Definicoes;

public class ZentaLia extends JogoRGL4Generico {

	@Override
	public ImplementacaoDoJogo obterImplementacao() {
		// Qualified so that it names the free scene class, not this class of the same name.
		return new rgl4.cena.custom.free.ZentaLia();
	}

	@Override
	public ImplementacaoEstatica obterImplementacaoEstatica() {
		return new Definicoes();
	}

}
