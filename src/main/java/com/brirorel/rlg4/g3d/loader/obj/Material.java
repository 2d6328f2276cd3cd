/*
 * Names a material, registers it in the model's map, and keeps the diffuse texture name along with
 * the bitmap handle Mesh.loadBitmapInt returns for it.
 */
package com.brirorel.rlg4.g3d.loader.obj;

import com.brirorel.rgl4.Mesh;
import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;

public class Material{
	String nome;
	
	public Material(ModeloObj modelo, String nome) {
		this.nome=nome;
		// A repeated name replaces the earlier entry, so later lookups by that name find this
		// material.
		modelo.materiais.put(nome,this);
	}
	
	private String map_Kd;
	public String getMap_Kd() {
		return map_Kd;
	}
	public void setMap_Kd(MeshItem m, SpriteVivo sv, String map_kd) throws Exception {
		// With a backslash, only the part after the last backslash is kept and lowercased, so
		// a\Wood.PNG becomes wood.png; otherwise the name is kept as given, case included.
		this.map_Kd=map_kd.indexOf("\\")!=-1 ?  map_kd.substring(map_kd.lastIndexOf("\\")+1).toLowerCase():  map_kd;
		bitmap_Kd = Mesh.loadBitmapInt(m, this.map_Kd);
		
	}
	private String map_Ka;
	public String getMap_Ka() {
		return map_Kd;
	}
	public void setMap_Ka(MeshItem m, SpriteVivo sv, String t) throws Exception {
	}
	private String map_d;
	public String getMap_d() {
		return map_Kd;
	}
	public void setMap_d(MeshItem m, SpriteVivo sv, String t) throws Exception {
		
	}
	
	private String map_Ks;
	
	
	
	private float Kd;
	private float Ka;
	private float Ks;
	
	public int bitmap_Kd;
	public int bitmap_Ka;
	public int bitmap_d;
	
}
