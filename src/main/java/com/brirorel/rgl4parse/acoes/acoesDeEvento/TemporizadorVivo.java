/*
 * Registers itself with Temporizadores using the Temporizador's time; when run is later called, it
 * executes the event on the sprite.
 */
package com.brirorel.rgl4parse.acoes.acoesDeEvento;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Temporizadores;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Temporizador;

public class TemporizadorVivo {
	Temporizador t;
	SpriteVivo sp;
	Evento ev;
	
	public TemporizadorVivo(Evento _ev,Temporizador _t,SpriteVivo _sp) {
		t=_t;
		sp=_sp;
		ev=_ev;
		Temporizadores.adiciona(this,t.tempo);
	}
	/**
	 * Catching Throwable sends any failure to ConcentradorDeExcessoes, so it never escapes to
	 * whatever calls run.
	 */
	public void run() {
		try {
			new Executavel(ev,sp).executar();
		}
		catch(Throwable ex) {
			ConcentradorDeExcessoes.adicionar(ex);
		}
	}

}
