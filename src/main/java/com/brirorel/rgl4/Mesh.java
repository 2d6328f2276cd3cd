/*
 * Base for drawable scene components. It holds one MeshItem or an array of them, plus visibility,
 * enable, blink and alpha state, and static helpers that pack arrays into native-order direct
 * buffers. Texture loading goes through the rendering thread: loadBitmapInt queues a
 * BitmapCarregar on JogoView.bitmapsParaCarregar and sleeps until it is marked loaded, then caches
 * the id by name so later requests skip the queue. draw lets subclasses update in refreshPos and
 * returns whether to draw this frame.
 */
package com.brirorel.rgl4;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brirorel.JogoView;
import com.brirorel.Temporizador;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.HandleSet;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4com.RGL4Com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public abstract class Mesh extends ComponenteDeCena {

	public TelaViva tela;
	public MeshItem[] meshItems;
	public MeshItem meshItem;
	public long piscaQuando, piscaTempo;
	public boolean pisca;
	public boolean profundidade = false;
	public boolean referenciaAbsoluta;
	public float alpha = 1;
	public float alphaTela = 1;

	public Mesh() {
		this.meshItem = new MeshItem();
	}

	private boolean visivel = true;

	private boolean habilitado = true;

	public void visivel(boolean b) {
		visivel = b;
	}

	public boolean visivel() {
		return visivel;
	}

	public void habilitado(boolean b) {
		habilitado = b;
	}

	public boolean habilitado() {
		return habilitado;
	}

	public void profundidade(boolean b) {
		profundidade = b;
	}
	
	public boolean profundidade() {
		return profundidade;
	}

	/**
	 * piscaQuando -1 defers the blink start to the next piscando call; tempo is compared with
	 * Temporizador.tempo differences, so it uses the same units.
	 */
	public void pisca(int tempo) {
		pisca = true;
		piscaQuando = -1;
		piscaTempo = tempo;
	}

	/**
	 * The first call after pisca starts the clock, and later calls clear pisca once piscaTempo has
	 * passed, so blinking stops on its own; with piscaTempo 1000 it ends one second after the
	 * first draw.
	 */
	private boolean piscando() {
		if (pisca) {
			if (piscaQuando == -1)
				piscaQuando = Temporizador.tempo();
			else {
				pisca = Temporizador.tempo() - piscaQuando < piscaTempo;
			}
		}
		return pisca;
	}

	public void refreshPos() throws Exception {
		//o que por padrão acontecerá pra qualquer tipo de mesh na thread de rendering? nada
	}

	/**
	 * A disabled mesh returns false before refreshPos runs.
	 */
	public boolean draw(HandleSet handleSet, Matrixes matrixes) throws Exception {
		if (!habilitado)
			return false;
		refreshPos();
		// While blinking, the mesh is drawn only in every other tenth of a second.
		if (piscando()) return Temporizador.tempo() / 100 % 2 == 0;
		return true;
	}

	public static void setVertices(final MeshItem meshItem,
			float[] vertices) {
		// Each float takes 4 bytes; the buffer uses native byte order and is rewound to position
		// 0, so readers start at the first value.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order( ByteOrder.nativeOrder() );
		meshItem.mVerticesBuffer = vbb.asFloatBuffer();
		meshItem.mVerticesBuffer.put(vertices);
		((Buffer) meshItem.mVerticesBuffer).position(0);
		// This counts floats, not vertices: four vertices of x,y,z give 12.
		meshItem.mNumOfVertexes = vertices.length;
	}

	public static void setIndices(final MeshItem meshItem,
			short[] indices) {
		// Each short index takes 2 bytes, with the same native order and rewind as the vertex
		// buffer.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order( ByteOrder.nativeOrder() );
		meshItem.mIndicesBuffer = ibb.asShortBuffer();
		meshItem.mIndicesBuffer.put(indices);
		((Buffer) meshItem.mIndicesBuffer).position(0);
		meshItem.mNumOfIndices = indices.length;
	}

	public static void setTextureCoordinates(final MeshItem meshItem,
			float[] textureCoords) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length * 4);
		byteBuf.order( ByteOrder.nativeOrder() );
		meshItem.mTextureBuffer = byteBuf.asFloatBuffer();
		meshItem.mTextureBuffer.put( textureCoords );
		((Buffer) meshItem.mTextureBuffer).position( 0 );
	}

	/**
	 * Ids de textura já carregadas, pelo nome do bitmap.
	 */
	private static HashMap<String, Integer> bitmapsCarregados = new HashMap<String, Integer>();

	/**
	 * A name already cached reuses its texture id without decoding the bitmap again; otherwise the
	 * bitmap is decoded from resources and loaded through the rendering thread.
	 */
	public static void loadBitmap(MeshItem meshItem, Resources res, String nome) throws Exception {
		Integer carregado = bitmapsCarregados.get(nome);
		if (carregado != null)
			meshItem.mBitmap = carregado;
		else {
			//bind the texture		
			Bitmap bit = RGL4Com.loadBitmap(res, nome);
			loadBitmap(meshItem, bit, nome);
		}
	}

	public static void setTextureId(MeshItem meshItem, int i) {
		meshItem.mBitmap = i;
	}

	/**
	 * Unlike the Resources overload, this looks up the resource by the lowercase name while the
	 * cache key keeps the original case.
	 */
	public static int loadBitmapInt(MeshItem meshItem, String nome) throws Exception {
		Resources res = Ambiente.cont.getResources();
		//caso já tenhamos carregado este bitmap, basta utilizá-lo de acordo com seu ID
		Integer carregado = bitmapsCarregados.get(nome);
		if (carregado != null)
			return carregado;
		else {
			//bind the texture		
			Bitmap bit = RGL4Com.loadBitmap(res, nome.toLowerCase());
			return loadBitmapInt(meshItem, bit, nome);
		}
	}
	/**
	 * Blocks until the rendering thread has produced the id, then stores it on the item.
	 */
	public static void loadBitmap(MeshItem meshItem, Bitmap bitmap, String nome) throws Exception {
		meshItem.mBitmap=loadBitmapInt(meshItem, bitmap, nome);
		bitmapsCarregados.put(nome, meshItem.mBitmap);
	}

	/**
	 * Polls with growing sleeps of 50, 100, 150 ms and so on, so the third check comes about 300
	 * ms after queuing; the caller stays blocked until carregado() turns true, which depends on
	 * the queue being processed elsewhere.
	 */
	public static int loadBitmapInt(MeshItem meshItem, Bitmap bitmap, String nome) throws Exception {
		BitmapCarregar bc = new BitmapCarregar(bitmap, nome);
		JogoView.bitmapsParaCarregar.add(bc);//garantir que o bitmap será carregado na thread de rendering
		int t = 1;
		while (true) {
			Thread.yield();
			Thread.sleep(t*50);
			if (bc.carregado()) {
				bitmapsCarregados.put(nome, bc.mTextureId);
				return bc.mTextureId;
			}
			t++;
		}
	}


	public void descarregar() {
	}

	/**
	 * True once loadBitmap or setTextureId has given the item a texture id.
	 */
	public boolean possuiBitmap() {
		return meshItem.mBitmap != null;
	}

	/**
	 * Clamps to the range 0 to 1 before pushing the value to the items, so 1.5 becomes 1; when
	 * meshItems is set, only those items are updated, not meshItem.
	 */
	public void setAlpha(float f) {
		alpha = f;
		if (f>1f)
			alpha = f = 1;
		if (f<0)
			alpha = f = 0;
		if (meshItems!=null)
			for (MeshItem m : meshItems)
				m.setColors(f);
		else
			meshItem.setColors(f);
	}
}
