/*
 * Keeps the given float array by reference in the public field f, which subclasses and the loader
 * read.
 */
package com.brirorel.rlg4.g3d.loader.obj;

public class DadosFloat{
	//TODO: dar pack!!!
	public float[] f;
	public DadosFloat(float[] floats) {
		this.f=floats;
	}
	private String stringa(float[] f) {
		StringBuilder s = new StringBuilder();
		for (float v: f) {
			s.append(v+" ");
		}
		return s.toString();
	}
	
}
