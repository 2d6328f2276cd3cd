/*
 * Holds an attribute assignment split by Par from "name=value" text, and on execution stores the
 * value as a new Atributo under that name in the static Atributos registry.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.atributos.Atributo;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4parse.Par;

public class CodigoExecutavel {

	public String atributo;
	public String valor;

	public CodigoExecutavel(String texto) throws Exception {
		Par cond = new Par(texto, "=");
		atributo = cond.a;
		valor = cond.b;
	}

	public void executar(SpriteVivo sp) throws Exception {
		Atributos.atributo(atributo, new Atributo(valor));
	}
}
