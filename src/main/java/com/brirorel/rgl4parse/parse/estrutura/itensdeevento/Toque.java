/*
 * Declares an empty class with no fields or methods.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

public class Toque {
}
