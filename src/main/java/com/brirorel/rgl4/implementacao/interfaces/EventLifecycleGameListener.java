/*
 * Declares two void callbacks, each handed an Evento and a SpriteVivo, for an implementer to
 * supply.
 */
package com.brirorel.rgl4.implementacao.interfaces;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.parse.estrutura.Evento;

public interface EventLifecycleGameListener {

	public void interceptarExecucaoDeEventoDepois(Evento evento, SpriteVivo sprite);

	public void interceptarExecucaoDeEventoAntes(Evento evento, SpriteVivo sprite);

}
