/*
 * Callback that receives the new value of a controlled variable.
 */
package com.brirorel.rgl4;

public interface ObservadorDeVariavelControlada
{

	public void mudou(double value);
}
