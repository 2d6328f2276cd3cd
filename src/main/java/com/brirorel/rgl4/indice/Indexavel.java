/*
 * Base type whose obterChave string is the key Indice groups items by.
 */
package com.brirorel.rgl4.indice;

public abstract class Indexavel {
	public abstract String obterChave();
}
