package com.brirorel.rgl4.scripita;

import com.brirorel.rgl4parse.Par;

/**
 * Um bloco "nome { codigo }" da secao [exec] do script.
 */
public class Executavel {
	public String nome;
	public String codigo;

	public Executavel(Par par) {
		// a holds the block's name and b its code.
		this.nome = par.a;
		this.codigo = par.b;
	}
}
