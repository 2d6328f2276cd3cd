/*
 * Keeps the model, view and projection matrices for a GL 2 pipeline. The GL 1-style calls
 * post-multiply the model matrix, so the last call made acts on the vertices first. mvp() combines
 * the three into a reused array.
 */
package com.brirorel.rgl4.shading;

import android.opengl.Matrix;

/**
 * As matrizes de modelo, visao e projecao, com as operacoes do GL 1 sobre a de modelo.
 */
public class Matrixes {
	public final float[] modelo = new float[16];
	public final float[] visao = new float[16];
	public final float[] projecao = new float[16];
	/**
	 * The array returned by mvp() is overwritten by the next call, so callers upload it before
	 * calling again.
	 */
	private final float[] mvp = new float[16];
	private final float[] temp = new float[16];

	public Matrixes() {
		Matrix.setIdentityM(modelo, 0);
		Matrix.setIdentityM(visao, 0);
		Matrix.setIdentityM(projecao, 0);
	}

	public void identidade() {
		Matrix.setIdentityM(modelo, 0);
	}

	public void glTranslatef(float x, float y, float z) {
		Matrix.translateM(modelo, 0, x, y, z);
	}

	public void glRotatef(float angulo, float x, float y, float z) {
		Matrix.rotateM(modelo, 0, angulo, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		Matrix.scaleM(modelo, 0, x, y, z);
	}

	/**
	 * projecao * visao * modelo.
	 */
	public float[] mvp() {
		// temp holds visao * modelo so that neither product writes into one of its own inputs.
		Matrix.multiplyMM(temp, 0, visao, 0, modelo, 0);
		Matrix.multiplyMM(mvp, 0, projecao, 0, temp, 0);
		return mvp;
	}
}
