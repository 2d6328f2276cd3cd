/*
 * Runs the event on the sprite straight from the constructor, so creating the object is enough to
 * fire it; any Throwable is passed to ConcentradorDeExcessoes rather than reaching the caller.
 */
package com.brirorel.rgl4parse.acoes.acoesDeEvento;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Imediato;

public class ImediatoVivo {
	Imediato t;
	SpriteVivo sp;
	Evento ev;
	
	public ImediatoVivo(Evento _ev,Imediato _t,SpriteVivo _sp) {
		t=_t;
		sp=_sp;
		ev=_ev;
		run();
	}
	public void run() {
		try {
			new Executavel(ev,sp).executar();
		}
		catch(Throwable ex) {
			ConcentradorDeExcessoes.adicionar(ex);
		}
	}

}
