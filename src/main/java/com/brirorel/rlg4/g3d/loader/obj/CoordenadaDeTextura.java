/*
 * Holds the two or three numbers of one vt line in the float array of DadosFloat.
 */
package com.brirorel.rlg4.g3d.loader.obj;

public class CoordenadaDeTextura  extends DadosFloat{
public CoordenadaDeTextura(float[] floats) {
	super(floats);
}
}
