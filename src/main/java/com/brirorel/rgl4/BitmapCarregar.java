/*
 * Hand-off record for a texture load: carregou flags it done and drops the bitmap reference, and
 * Mesh.loadBitmapInt polls carregado before reading mTextureId.
 */
package com.brirorel.rgl4;

import android.graphics.Bitmap;

public class BitmapCarregar {
	public Bitmap bitmap;
	boolean carregado = false;
	public String nome;
	public int mTextureId;

	public BitmapCarregar(Bitmap bitmap, String nome) {
		this.bitmap = bitmap;
		this.nome = nome;
	}

	public boolean carregado() {
		return carregado;
	}

	public void carregou() {
		this.carregado = true;
		this.bitmap = null;
	}
}
