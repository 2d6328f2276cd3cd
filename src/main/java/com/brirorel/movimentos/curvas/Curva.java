package com.brirorel.movimentos.curvas;

public abstract class Curva {
	public double width=1,height=1,offset=0;

	/**
	 * Definir o tamanho da curva, pela largura e altura.
	 * Valores menores ou iguais a zero são ignorados.
	 * @param w largura
	 * @param h altura
	 */
	public void tamanho(double w, double h) {
		if (w<=0 || h<=0)
			return;
		width = w;
		height = h;
	}

	/**
	 * Definir o deslocamento y entre o início e o fim da curva.
	 * @param of deslocamento
	 */
	public void offset(double of) {
		offset = of;
	}
	
	/**
	 * Calcula o valor em y referente ao x passado.
	 * @param x
	 * @return valor em y
	 */
	public double y(double x) {
		// x is scaled by width before calcy, so a curve of width 4 sees calcy(0.5) at x=2; the
		// result is scaled by height and shifted by offset.
		return offset + calcy(x/width) * height;
	}

	protected abstract double calcy(double x);

	/**
	 * Value at the far end; with offset 0 and the default unit size this is height times calcy(1).
	 */
	public double fim() {
		return y(width);
	}

}
