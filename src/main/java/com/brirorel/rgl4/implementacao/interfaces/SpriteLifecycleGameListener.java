/*
 * Declares sprite hooks: two given a MeshItem with its Matrixes, one marked as the earlier step,
 * and one given a SpriteVivo.
 */
package com.brirorel.rgl4.implementacao.interfaces;

import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.shading.Matrixes;

public interface SpriteLifecycleGameListener {

	public void transformarDoNada(MeshItem meshItem, Matrixes m);

	public void interceptaRefreshSpritePos(SpriteVivo sprite);

	public void transformarDoNadaAntes(MeshItem meshItem, Matrixes m);

}
