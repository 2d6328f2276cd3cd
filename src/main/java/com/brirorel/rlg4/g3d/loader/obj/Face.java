package com.brirorel.rlg4.g3d.loader.obj;

/**
 * Polygon from one "f" line; each entry is a {vertex index, texture index} pair, 1-based.
 */
public class Face{
	int[][] ligacoes;
	
	//lembrar que vertices e coordenadas são índices em outros vetores...
	
	int triangulos;
	
	Material material;
	
	public Face(Material material,int[][] li) throws Exception {
		this.ligacoes=li;
		this.material=material;
		
		// Only triangles and quads are accepted; a quad counts as two triangles for buffer sizing.
		if(ligacoes.length==3) {
			triangulos=1;
		
		}else
			if(ligacoes.length==4) {
				triangulos=2;
			}else throw new Exception("Quantidade errada de ligacoes "+ligacoes.length);
		
		
		
	}
}
