/*
 * Declares one hook that takes a root path and a sprite and returns a String.
 */
package com.brirorel.rgl4.implementacao.interfaces;

import com.brirorel.rgl4.SpriteVivo;

public interface SpriteLoadGameListener {

	public String interceptarCargaDeSpriteDefineView(String rootPath, SpriteVivo spriteVivo)
			throws Exception;

}
