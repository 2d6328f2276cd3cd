/*
 * Links parsed references to their targets by looking up each name in the collection that its type
 * selects. The collections must already hold the named elements when these methods run.
 */
package com.brirorel.rgl4parse;

import com.brirorel.rgl4parse.parse.estrutura.EmissoresDeParticulas;
import com.brirorel.rgl4parse.parse.estrutura.LinhasDoTempo;
import com.brirorel.rgl4parse.parse.estrutura.Movimentos;
import com.brirorel.rgl4parse.parse.estrutura.Sprites;

public class ResolvedorDeReferencias {

	public static void resolver(ReferenciaAElemento r, Sprites sprites, LinhasDoTempo linhas, EmissoresDeParticulas emissores) throws Exception {

		// Composite references are looked up in the sprites collection, just like sprite
		// references; a type outside the four constants throws.
		if (r.tipo.equals(Constantes.SPRITE))
			r.el = sprites.obter(r.nome);
		else if (r.tipo.equals(Constantes.COMPOSITO))
			r.el = sprites.obter(r.nome);
		else if (r.tipo.equals(Constantes.LINHA_DO_TEMPO))
			r.el = linhas.obter(r.nome);
		else if (r.tipo.equals(Constantes.EMISSOR_DE_PARTICULAS))
			r.el = emissores.obter(r.nome);
		else
			throw new Exception("Nao foi possivel resolver referencia " + r);
	}

	public static void resolver(ReferenciaAMovimento r, Movimentos movimentos)
			throws Exception {
		r.mov = movimentos.obter(r.nome);
	}
}
