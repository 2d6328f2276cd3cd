/*
 * Fills a reference's element by type: "sprite" references are looked up by name in Sprites, and
 * any other type throws.
 */
package com.brirorel.rgl4;

import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.parse.estrutura.Sprites;

public class ResolvedorDeElementos
{

	public static void resolver(ReferenciaAElemento referencia,
			Sprites sprites) throws Exception
	{
		if (referencia.tipo.equals("sprite"))
			referencia.el = sprites.obter(referencia.nome);
		else
			throw new Exception("Não foi possível resolver referência "
					+ referencia);
	}

}
