package com.brirorel.rgl4.shading;

/**
 * Os handles do programa de shader em uso, preenchidos por Utilitarios.preencherHandlers a cada
 * quadro.
 */
public class HandleSet {
	public int programa;
	/**
	 * Every field but programa holds a location, which is -1 when the program has no active
	 * variable of that name.
	 */
	public int posicao;
	public int textura;
	public int mvp;
	public int amostra;
	public int alfa;
	public int nevoa;
}
