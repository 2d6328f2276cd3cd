/*
 * Pairs an event with a live sprite so the event can run on that sprite later, either by a direct
 * call to executar or when an attribute observer's foi is triggered.
 */
package com.brirorel.rgl4parse.acoes.acoesDeEvento;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.atributos.ObservadorDeAtributo;
import com.brirorel.rgl4parse.parse.estrutura.Evento;

public class Executavel implements ObservadorDeAtributo{
	SpriteVivo sp;
	Evento ev;
	
	public Executavel(Evento _ev,SpriteVivo _sp) {
		sp=_sp;
		ev=_ev;
	}
	public void executar() throws Exception{
		ev.executar(sp);
	}
	@Override
	public void foi() throws Exception {
		executar();
	}

}
