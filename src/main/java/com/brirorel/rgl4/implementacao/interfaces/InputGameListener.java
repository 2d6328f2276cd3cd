/*
 * Declares touch callbacks with float screen coordinates: single points for tap, down and up, and
 * old/new pairs for drags.
 */
package com.brirorel.rgl4.implementacao.interfaces;

public interface InputGameListener {

	public void toque(float x, float y);

	public void arraste(float xold, float yold, float xnew, float ynew);

	public void toqueDown(float x, float y);

	public void toqueUp(float x, float y);

	public void finalizaArraste(float xold, float yold, float xnew, float ynew);

}
