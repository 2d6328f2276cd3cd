/*
 * Identity curve: y rises in proportion to x, from offset to offset + height.
 */
package com.brirorel.movimentos.curvas;

public class Linear extends Curva {

	@Override
	public double calcy(double x) {
		return x;
	}

}
