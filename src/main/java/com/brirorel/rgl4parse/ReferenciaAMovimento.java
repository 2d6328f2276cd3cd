/*
 * Named reference to a movement, whose mov is filled later by ResolvedorDeReferencias.
 */
package com.brirorel.rgl4parse;

import com.brirorel.rgl4parse.parse.estrutura.Movimento;

public class ReferenciaAMovimento {
	public String nome;
	public Movimento mov;

	public ReferenciaAMovimento(String n) {
		nome = n;
	}

	public String toString() {
		return "[Referencia a movimento nome " + nome + "]";
	}
}
