/*
 * Holds a named list of faces and registers itself in the model's name map and ordered group list
 * when built.
 */
package com.brirorel.rlg4.g3d.loader.obj;

import com.brirorel.rgl4.MeshItem;

import java.util.ArrayList;

public class Group {
	public Group(ModeloObj obj, String nm) {
		this.nome=nm;
		// A repeated name replaces the map entry, but the list keeps both groups.
		obj.grupos.put(nome,this);
		obj.grupos_lista.add(this);
	}
	public ArrayList<Face> faces = new ArrayList<Face>();
	public String nome;
	@Override
	public String toString(){
		return "[Group "+nome+"]";
	}
	public Material material;
	
	
	
	public MeshItem viewMesh;


}
