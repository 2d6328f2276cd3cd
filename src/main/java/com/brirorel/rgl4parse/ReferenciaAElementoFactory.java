/*
 * Builds a ReferenciaAElemento from text of the form type/name(content). The type must be one of
 * four Constantes values, and the content is parsed into actions except for timelines.
 */
package com.brirorel.rgl4parse;

import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.acoes.AcaoFactory;
import com.brirorel.rgl4parse.parse.estrutura.Eventos;

public class ReferenciaAElementoFactory {

	public static ReferenciaAElemento fabrica(Eventos e, String string) throws Exception {
		String[] s = Parser.splita(string, "/");
		if (s.length < 2)
			throw new Exception("Elemento nao identificado: " + string);
		if (!s[0].equals(Constantes.SPRITE) 
				&&  !s[0].equals(Constantes.COMPOSITO) 
				&&  !s[0].equals(Constantes.LINHA_DO_TEMPO)
				&&  !s[0].equals(Constantes.EMISSOR_DE_PARTICULAS))
			throw new Exception("Elemento de tipo nao conhecido: " + string);
		String tipo = s[0];
		// "sprite/heroi(pular)" leaves "heroi(pular)" after "sprite/", which splits on "(" into
		// "heroi" and "pular)", giving nome "heroi" and conteudo "pular". A second "(" makes three
		// parts and fails, and text after ")" is ignored.
		String[] sp = string.substring(string.indexOf(s[0]) + s[0].length() + 1).split("\\(");
		if (sp.length!=2)
			throw new Exception("Nao foi possivel interpretar "+s[0]+" "+string);
		int iparentesis = sp[1].indexOf(")");
		if (iparentesis==-1)
			throw new Exception("Faltou fechar com parentesis? "+string);
		String nome = sp[0].trim();
		String conteudo = sp[1].substring(0,iparentesis);
		Acao[] acoes = null;
		// Timeline references keep acoes null.
		if (!s[0].equals(Constantes.LINHA_DO_TEMPO))
			acoes = AcaoFactory.fabricaArray(e, conteudo);
		return new ReferenciaAElemento(tipo, nome, conteudo, acoes);
	}
}
