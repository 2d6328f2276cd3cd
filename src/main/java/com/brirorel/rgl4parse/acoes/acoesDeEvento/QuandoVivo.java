/*
 * Registers an Executavel for the event and sprite with Atributos, keyed by the Quando's attribute
 * and condition value, so the event runs whenever Atributos calls that observer's foi.
 */
package com.brirorel.rgl4parse.acoes.acoesDeEvento;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Quando;

public class QuandoVivo  {
	Quando q;
	SpriteVivo sp;
	Evento ev;
	
	public QuandoVivo(Evento _ev, Quando _q,SpriteVivo _sp) {
		q=_q;
		sp=_sp;
		ev=_ev;
		Atributos.assinar(new Executavel(ev,sp),q.atributo, q.valor_condicao);
	}
}
