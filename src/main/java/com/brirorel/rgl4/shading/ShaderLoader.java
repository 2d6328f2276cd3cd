/*
 * carregar compiles the vertex and fragment sources and links them into a program, then returns
 * its id. A failed compile or link becomes an Exception carrying the GL info log. Every call is a
 * GLES20 call, so it needs a current GL context and runs on the GL thread.
 */
package com.brirorel.rgl4.shading;

import android.opengl.GLES20;

/**
 * Compila o programa de shader dos sprites: textura vezes a transparencia (alfa pre-multiplicado,
 * como o blend de JogoView), escurecida pela nevoa conforme a profundidade.
 */
public class ShaderLoader {

	/**
	 * Hands the clip-space w to the fragment stage. Under the perspective projection, w grows with
	 * the distance from the eye, and that value is what the fog scales.
	 */
	static final String VERTICES =
		"uniform mat4 uMVP;\n" +
		"attribute vec4 aPosicao;\n" +
		"attribute vec2 aTextura;\n" +
		"varying vec2 vTextura;\n" +
		"varying float vDistancia;\n" +
		"void main() {\n" +
		"  vTextura = aTextura;\n" +
		"  gl_Position = uMVP * aPosicao;\n" +
		"  vDistancia = gl_Position.w;\n" +
		"}\n";

	/**
	 * uAlfa multiplies all four channels, keeping colour premultiplied; fog then darkens rgb only.
	 * With uNevoa 0.5 and a distance of 1 the colour is halved, and from a distance of 2 it is
	 * black.
	 */
	static final String FRAGMENTOS =
		"precision mediump float;\n" +
		"uniform sampler2D uAmostra;\n" +
		"uniform float uAlfa;\n" +
		"uniform float uNevoa;\n" +
		"varying vec2 vTextura;\n" +
		"varying float vDistancia;\n" +
		"void main() {\n" +
		"  vec4 c = texture2D(uAmostra, vTextura) * uAlfa;\n" +
		"  gl_FragColor = vec4(c.rgb * (1.0 - clamp(uNevoa * vDistancia, 0.0, 1.0)), c.a);\n" +
		"}\n";

	public static int carregar() throws Exception {
		int programa = GLES20.glCreateProgram();
		GLES20.glAttachShader(programa, compilar(GLES20.GL_VERTEX_SHADER, VERTICES));
		GLES20.glAttachShader(programa, compilar(GLES20.GL_FRAGMENT_SHADER, FRAGMENTOS));
		GLES20.glLinkProgram(programa);
		int[] status = new int[1];
		GLES20.glGetProgramiv(programa, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
			throw new Exception("Falha ao ligar o programa de shader: " + GLES20.glGetProgramInfoLog(programa));
		return programa;
	}

	private static int compilar(int tipo, String fonte) throws Exception {
		int shader = GLES20.glCreateShader(tipo);
		GLES20.glShaderSource(shader, fonte);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			throw new Exception("Falha ao compilar shader: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}
}
