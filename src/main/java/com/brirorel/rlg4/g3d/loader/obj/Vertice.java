/*
 * Holds the three numbers of one v line in the float array of DadosFloat.
 */
package com.brirorel.rlg4.g3d.loader.obj;

public class Vertice  extends DadosFloat{
public Vertice(float[] floats) {
	super(floats);
}
}
