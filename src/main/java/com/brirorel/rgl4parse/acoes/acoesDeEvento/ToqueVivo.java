/*
 * At construction, attaches an Executavel for the event and sprite through addExecutavelParaToque;
 * the Toque itself is only stored.
 */
package com.brirorel.rgl4parse.acoes.acoesDeEvento;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Toque;

public class ToqueVivo {
	Toque t;
	SpriteVivo sp;
	Evento ev;
	
	public ToqueVivo(Evento _ev,Toque _t,SpriteVivo _sp) {
		t=_t;
		sp=_sp;
		ev=_ev;
		sp.addExecutavelParaToque(new Executavel(ev,sp));
	}
}
