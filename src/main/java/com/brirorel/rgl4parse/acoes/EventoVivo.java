/*
 * Wraps a parsed Evento as an action. In the pos phase it creates one live object for each timer,
 * touch, when and immediate entry of the event, giving each the event, its entry and the sprite.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.acoesDeEvento.ImediatoVivo;
import com.brirorel.rgl4parse.acoes.acoesDeEvento.QuandoVivo;
import com.brirorel.rgl4parse.acoes.acoesDeEvento.TemporizadorVivo;
import com.brirorel.rgl4parse.acoes.acoesDeEvento.ToqueVivo;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Imediato;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Quando;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Temporizador;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Toque;

public class EventoVivo extends Acao {

	Evento evento;
	
	public EventoVivo(Evento ev) throws Exception {
		this.evento = ev;
	}
	
	@Override
	public void executarPos(SpriteVivo sprite) throws Exception{

		// The created objects are not kept here, and a new set is created each time this action
		// runs for a sprite.
		for(Temporizador t : evento.temps){
			new TemporizadorVivo( evento, t, sprite );
		}
		
		for(Toque t : evento.toques){
			new ToqueVivo( evento, t, sprite );
		}
		
		for(Quando q : evento.quandos){
			new QuandoVivo( evento, q, sprite );
		}
		
		for(Imediato im : evento.imediatos){
			new ImediatoVivo( evento, im, sprite );
		}
		
	}
	
	@Override
	public String toString() {
		return evento==null?"null":evento.toString();
	}
}
