/*
 * Implements the physics library's debug-draw callbacks by reducing each shape to a list of points
 * and passing it to linhas, which draws them as GL lines. A point becomes a cross, a polygon or
 * circle becomes a closed loop, and a transform becomes two axis segments. Text goes to the log.
 * The colour argument is ignored. linhas writes into the current program's uMVP uniform, so that
 * program must already be bound.
 */
package com.brirorel.rgl4.fisicas.desenho;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirorel.Logador;
import com.brirorel.fisicas.rgl4.Mundo;
import com.brirorel.rgl4parse.medidas.Medidas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.jbox2d.callbacks.DebugDraw;
import org.jbox2d.common.Color3f;
import org.jbox2d.common.OBBViewportTransform;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;

/**
 * Desenha as formas do mundo fisico como linhas, com o programa de shader em uso, na thread de GL.
 * As coordenadas do mundo voltam a unidades de sprite (divididas por Mundo.FATOR) e vao direto para
 * a tela, com o centro na origem, sem a camera.
 */
public class DesenhadorDeDebugDeFisica extends DebugDraw {

	/**
	 * Circles are drawn as a polygon with this many vertices: 16 places one every 22.5 degrees.
	 */
	private static final int LADOS_DO_CIRCULO = 16;
	/**
	 * Written to uMVP before each draw, so the already converted coordinates reach clip space
	 * unchanged.
	 */
	private static final float[] IDENTIDADE = new float[16];
	static {
		Matrix.setIdentityM(IDENTIDADE, 0);
	}

	final Mundo mundo;

	public DesenhadorDeDebugDeFisica(Mundo mundo) {
		// The viewport transform only satisfies the base class; linhas does its own conversion and
		// does not read it.
		super(new OBBViewportTransform());
		this.mundo = mundo;
	}

	@Override
	public void drawPoint(Vec2 p, float tamanho, Color3f cor) {
		// Half the size on each side: a point of size 4 at (1,1) gives a horizontal segment from
		// (-1,1) to (3,1) and a vertical one from (1,-1) to (1,3).
		float d = tamanho / 2;
		linhas(GLES20.GL_LINES, new Vec2(p.x - d, p.y), new Vec2(p.x + d, p.y), new Vec2(p.x, p.y - d), new Vec2(p.x, p.y + d));
	}

	@Override
	public void drawSolidPolygon(Vec2[] vertices, int quantos, Color3f cor) {
		// Only the first quantos entries are used; copying them keeps any trailing entries of the
		// passed array out of the loop.
		Vec2[] v = new Vec2[quantos];
		System.arraycopy(vertices, 0, v, 0, quantos);
		linhas(GLES20.GL_LINE_LOOP, v);
	}

	@Override
	public void drawCircle(Vec2 centro, float raio, Color3f cor) {
		Vec2[] v = new Vec2[LADOS_DO_CIRCULO];
		for (int i = 0; i < v.length; i++) {
			// Angle of vertex i: with 16 sides, i = 4 gives pi/2, the top of the circle.
			double a = 2 * Math.PI * i / v.length;
			v[i] = new Vec2(centro.x + raio * (float) Math.cos(a), centro.y + raio * (float) Math.sin(a));
		}
		linhas(GLES20.GL_LINE_LOOP, v);
	}

	@Override
	public void drawSolidCircle(Vec2 centro, float raio, Vec2 eixo, Color3f cor) {
		drawCircle(centro, raio, cor);
		// The solid variant is the outline plus one radius drawn from the centre in the direction
		// of eixo.
		drawSegment(centro, new Vec2(centro.x + raio * eixo.x, centro.y + raio * eixo.y), cor);
	}

	@Override
	public void drawSegment(Vec2 p1, Vec2 p2, Color3f cor) {
		linhas(GLES20.GL_LINES, p1, p2);
	}

	@Override
	public void drawTransform(Transform xf) {
		Vec2 p = xf.position;
		// The two columns of the rotation are drawn as segments from the position, one per local
		// axis.
		linhas(GLES20.GL_LINES, p, new Vec2(p.x + xf.R.col1.x, p.y + xf.R.col1.y), p, new Vec2(p.x + xf.R.col2.x, p.y + xf.R.col2.y));
	}

	@Override
	public void drawString(float x, float y, String s, Color3f cor) {
		// Text is not rendered; it only reaches the log with its world coordinates.
		Logador.println("fisica " + x + "," + y + ": " + s);
	}

	private void linhas(int modo, Vec2... pontos) {
		// Each point takes two 4-byte floats; glVertexAttribPointer reads the direct buffer, which
		// is in native byte order.
		FloatBuffer fb = ByteBuffer.allocateDirect(pontos.length * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (Vec2 p : pontos) {
			// Dividing by Mundo.FATOR gives sprite units, and dividing by half of Medidas.fatorgx
			// maps them to -1..1. For example, if fatorgx were 2, a sprite x of 1 would land on
			// the right edge.
			fb.put((float) (p.x / Mundo.FATOR / (Medidas.fatorgx / 2)));
			fb.put((float) (p.y / Mundo.FATOR / (Medidas.fatorgy / 2)));
		}
		// Rewind so that GL reads from the first vertex.
		fb.position(0);
		int[] programa = new int[1];
		// The program is queried on each call rather than stored, so the locations follow
		// whichever program is bound.
		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, programa, 0);
		int posicao = GLES20.glGetAttribLocation(programa[0], "aPosicao");
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programa[0], "uMVP"), 1, false, IDENTIDADE, 0);
		GLES20.glVertexAttribPointer(posicao, 2, GLES20.GL_FLOAT, false, 0, fb);
		GLES20.glEnableVertexAttribArray(posicao);
		GLES20.glDrawArrays(modo, 0, pontos.length);
	}
}
