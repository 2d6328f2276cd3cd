/*
 * Parsed reference to a script element: its type, its name, the raw text between parentheses and
 * the actions built from that text. el is filled later by ResolvedorDeReferencias, and descarregar
 * nulls every field.
 */
package com.brirorel.rgl4parse;

import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.parse.estrutura.Elemento;

public class ReferenciaAElemento {
	public String tipo;
	public String nome;
	public String conteudo;
	public Elemento el;
	public Acao[] acoes = new Acao[0];
	public ReferenciaAElemento(String t, String n, String c, Acao[] a){
		tipo = t;
		nome = n;
		conteudo = c;
		acoes = a;
	}
	public String toString(){
		return "[Referencia a elemento tipo "+tipo+" nome "+nome+" conteudo "+conteudo+"]";
	}
	public void descarregar() {
		tipo = null;
		nome = null;
		conteudo = null;
		el = null;
		acoes = null;
	}
}
