/*
 * Places a scene node. transformar first applies the parent's transform chain, then translates by
 * x,y,z and rotates by rex/rey/rez and then rx/ry/rz about X, Y and Z. It then scales, and finally
 * translates by -cx,-cy,-cz, so (cx,cy,cz) is the pivot that lands at (x,y,z).
 */
package com.brirorel.rgl4;

import com.brirorel.rgl4.indice.Indexavel;
import com.brirorel.rgl4.shading.Matrixes;

public abstract class ComponenteDeCena extends Indexavel {
	
	ComponenteDeCena parent;
	
	public float sclx=1, scly=1, sclz=1;
	public float x=0, y=0, z=0;
	public float cx=0, cy=0, cz=0;
	public float rx=0, ry=0, rz=0;
	public float rex=0, rey=0, rez=0;
	
	public void transformar(Matrixes matrixes) {
		if (parent!=null)
			parent.transformar(matrixes);
		matrixes.glTranslatef(x, y, z);
		matrixes.glRotatef(rex, 1, 0, 0);
		matrixes.glRotatef(rey, 0, 1, 0);
		matrixes.glRotatef(rez, 0, 0, 1);
		matrixes.glRotatef(rx, 1, 0, 0);
		matrixes.glRotatef(ry, 0, 1, 0);
		matrixes.glRotatef(rz, 0, 0, 1);
		matrixes.glScalef(sclx, scly, sclz);
		matrixes.glTranslatef(-cx, -cy, -cz);
	}
}
