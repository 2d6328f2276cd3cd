package com.brirorel.rgl4.shading;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirorel.JogoView;

/**
 * Handles do shader, camera e conversoes.
 */
public class Utilitarios {

	/**
	 * Distancia do olho ao plano z=0. Com ela, o angulo alfa de JogoView.onSurfaceChanged (a metade
	 * do campo de visao vertical) mostra o lado menor da tela como 1 unidade.
	 */
	static final float DISTANCIA = 0.25f;

	/**
	 * These names must match ShaderLoader's sources. A missing one gives -1, and uniform calls on
	 * -1 do nothing.
	 */
	public static void preencherHandlers(HandleSet h, int programa) {
		h.programa = programa;
		h.posicao = GLES20.glGetAttribLocation(programa, "aPosicao");
		h.textura = GLES20.glGetAttribLocation(programa, "aTextura");
		h.mvp = GLES20.glGetUniformLocation(programa, "uMVP");
		h.amostra = GLES20.glGetUniformLocation(programa, "uAmostra");
		h.alfa = GLES20.glGetUniformLocation(programa, "uAlfa");
		h.nevoa = GLES20.glGetUniformLocation(programa, "uNevoa");
	}

	public static void definirCamera(Matrixes m) {
		// The eye sits on the z axis at DISTANCIA, looking at the origin.
		Matrix.setLookAtM(m.visao, 0, 0, 0, DISTANCIA, 0, 0, 0, 0, JogoView.UPY, 0);
	}

	public static void posicionarCamera(Matrixes m, float aspecto, float alfaRad) {
		// perspectiveM takes the full angle in degrees, hence twice alfa. For 1 unit to fill the
		// side at 0.25, tan(alfa) = 0.5 / 0.25 = 2. Near is 0.0025 and far is 25.
		Matrix.perspectiveM(m.projecao, 0, (float) Math.toDegrees(2 * alfaRad), aspecto, DISTANCIA / 100, DISTANCIA * 100);
	}

	/**
	 * Os bytes UTF-8 do texto em hexadecimal, dois digitos minusculos por byte.
	 */
	public static String paraHexaString(String texto) {
		StringBuilder sb = new StringBuilder();
		for (byte b : texto.getBytes(java.nio.charset.StandardCharsets.UTF_8))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
