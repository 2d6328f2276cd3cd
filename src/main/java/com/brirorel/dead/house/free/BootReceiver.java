/*
 * Supplies the generic receiver base with the free edition: each call returns a new free game
 * implementation or a new Definicoes.
 */
package com.brirorel.dead.house.free;

import com.brirorel.biblioteca.BroadcastReceiverGenerico;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;

import rgl4.cena.custom.free.Definicoes;

public class BootReceiver extends BroadcastReceiverGenerico {

	@Override
	public ImplementacaoDoJogo obterImplementacao() {
		// The qualified name is needed because an unqualified ZentaLia would mean this package's
		// own class.
		return new rgl4.cena.custom.free.ZentaLia();
	}

	@Override
	public ImplementacaoEstatica obterImplementacaoEstatica() {
		return new Definicoes();
	}

}
