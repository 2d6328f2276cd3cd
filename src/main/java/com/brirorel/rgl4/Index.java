/*
 * Process-wide map from bitmap name to texture id. Every method synchronizes on the class, so
 * calls from different threads see one consistent map.
 */
package com.brirorel.rgl4;

import java.util.HashMap;

public class Index {
	static HashMap<String, Integer> bitmapTex = new HashMap<String, Integer>();

	public static synchronized void bindar(String bitmap, int textureId) {
		bitmapTex.put(bitmap, textureId);
	}

	public static synchronized int texturaDe(String bitmap) {
		return bitmapTex.get(bitmap);
	}

	public static synchronized boolean jaBindou(String bitmap) {
		return bitmapTex.get(bitmap) != null;
	}

	public static synchronized void desbindar(String bitmap, int textureId) {
		bitmapTex.remove(bitmap);
	}
}
