/*
 * Callback that Atributos runs each time a subscribed name/value pair is set.
 */
package com.brirorel.rgl4.atributos;

public interface ObservadorDeAtributo {
	void foi() throws Exception;
}
