/*
 * draw sets the per-sprite GL state once: the depth test plus the combined alpha and fog uniforms.
 * It then rebuilds the model matrix for each mesh item and passes it to desenhar, which binds the
 * texture and vertex data and issues an indexed draw. The HandleSet must already hold the
 * locations for the bound program, and the view and projection matrices are used as they stand.
 */
package com.brirorel.rgl4.shading;

import android.opengl.GLES20;

import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.rodando.Ambiente;

import java.nio.Buffer;

/**
 * Desenha os itens de malha de um sprite com o programa de ShaderLoader. Cada item parte da
 * identidade: transformarDoNadaAntes da implementacao, a camera da tela, a transformacao do sprite
 * (e sua largura e altura, se for o quadrado unitario), transformarDoNada, e entao o desenho.
 */
public class SpriteRenderer {

	public void draw(HandleSet h, Matrixes m, SpriteVivo s) throws Exception {
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		// Depth testing needs both the sprite's flag and the game's setting. Otherwise it is
		// switched off explicitly, because GL would keep the previous sprite's state.
		if (s.profundidade && Ambiente.implementacaoEstatica().usaProfundidade())
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		else
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glUniform1f(h.alfa, s.alpha * s.alphaTela);
		GLES20.glUniform1f(h.nevoa, s.fog);
		// A sprite without a mesh-item array is drawn from its single meshItem.
		MeshItem[] itens = s.meshItems != null ? s.meshItems : new MeshItem[] {s.meshItem};
		for (MeshItem mi : itens) {
			m.identidade();
			imp.transformarDoNadaAntes(mi, m);
			posicionar(m, s);
			imp.transformarDoNada(mi, m);
			desenhar(h, m, mi);
		}
	}

	private void posicionar(Matrixes m, SpriteVivo s) {
		TelaViva t = s.tela;
		// The inverse of the camera: rotations by minus its angles, then translation by minus its
		// position scaled per sprite. With fatorCameraX at 0, the sprite ignores horizontal camera
		// movement.
		if (!s.referenciaAbsoluta && t != null) {
			m.glRotatef(-t.rxcamera, 1, 0, 0);
			m.glRotatef(-t.rycamera, 0, 1, 0);
			m.glRotatef(-t.rzcamera, 0, 0, 1);
			m.glTranslatef(-t.xCamera() * s.fatorCameraX, -t.yCamera() * s.fatorCameraY, -t.zcamera);
		}
		s.transformar(m);
		if (s.meshItems == null)
			m.glScalef((float) s.largura(), (float) s.altura(), 1);
	}

	protected void desenhar(HandleSet h, Matrixes m, MeshItem mi) {
		// With no bitmap, whatever texture is already bound to unit 0 is sampled.
		if (mi.mBitmap != null) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mi.mBitmap);
			GLES20.glUniform1i(h.amostra, 0);
		}
		GLES20.glUniformMatrix4fv(h.mvp, 1, false, m.mvp(), 0);
		((Buffer) mi.mVerticesBuffer).position(0);
		GLES20.glVertexAttribPointer(h.posicao, 3, GLES20.GL_FLOAT, false, 0, mi.mVerticesBuffer);
		GLES20.glEnableVertexAttribArray(h.posicao);
		((Buffer) mi.mTextureBuffer).position(0);
		GLES20.glVertexAttribPointer(h.textura, 2, GLES20.GL_FLOAT, false, 0, mi.mTextureBuffer);
		GLES20.glEnableVertexAttribArray(h.textura);
		// mNumOfIndices indices, read as unsigned 16-bit values, form the triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, mi.mNumOfIndices, GLES20.GL_UNSIGNED_SHORT, mi.mIndicesBuffer);
	}
}
