package com.brirorel.biblioteca;

import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;

/*
 * A interface ResolvedorDeImplementacao existe para que a implementacao
 * possa ser resolvida por construtores genericos, que obtem por meio dela
 * a instancia respectivamente correta para a versao (free ou paga).
 */
public interface ResolvedorDeImplementacao {
	/**
	 * Each call is expected to return the game logic for this build's version, free or paid, so
	 * generic constructors stay version-neutral.
	 */
	public ImplementacaoDoJogo obterImplementacao();
	public ImplementacaoEstatica obterImplementacaoEstatica();
}
