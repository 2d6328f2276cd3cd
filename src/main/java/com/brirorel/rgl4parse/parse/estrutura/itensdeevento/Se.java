/*
 * Stores a condition without its outer characters; a condition containing "=" compares an
 * attribute with text, and any other condition goes to Ambiente.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4.rodando.Ambiente;

public class Se {
	
	String condicao;
	
	public Se(String texto) {
		// Drops the first and last characters, so "(x)" becomes "x"; text shorter than two
		// characters throws.
		this.condicao=texto.substring(1,texto.length()-1);
	}
	public boolean questiona(SpriteVivo sv) throws Exception {
		
		if(condicao.indexOf("=")!=-1) {
			String s2[] = condicao.split("=");
			return Atributos.atributo(s2[0]).equals(s2[1]);
		}
		
		return Ambiente.implementacao().condicao(condicao,sv);
	}
	
	@Override
	public String toString() {
		return "[se "+condicao+"]";
	}
	
}
