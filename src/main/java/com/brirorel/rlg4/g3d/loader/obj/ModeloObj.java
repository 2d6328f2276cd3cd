package com.brirorel.rlg4.g3d.loader.obj;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4com.RGL4Com;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses OBJ text, and any MTL text it references, into per-group vertex, texture coordinate,
 * index and bitmap arrays.
 */
public class ModeloObj{
	
	
	HashMap<String,Material> materiais = new HashMap<String,Material>();//nome do material -> material
	HashMap<String,Group> grupos = new HashMap<String,Group>();
	
	public ArrayList<Group> grupos_lista = new ArrayList<Group>();
	
	ArrayList<Vertice> vertices = new ArrayList<Vertice>();
	ArrayList<CoordenadaDeTextura> coordenadasDeTextura = new ArrayList<CoordenadaDeTextura>();
	
	ArrayList<MtlLib> mtllibs = new ArrayList<MtlLib>();
	
	public Group g;
	
	/**
	 * Default material with the empty name, so map_* lines before any newmtl still have a target.
	 */
	Material material = new Material(this,"");//dá um default...
	
	public String fonte;
	
	public ModeloObj(SpriteVivo sv,String nm) throws Exception {
		this.fonte=nm;
		
		
		String obj_material="";
		// If the name fails, it retries with the suffix "_obj" added; a second failure propagates.
		try{
			obj_material=RGL4Com.obterRawString( nm );
		}catch(Exception e) {
			//tenta acessar como _obj
			obj_material=RGL4Com.obterRawString( nm+"_obj" );
		}
		// Collapses repeated spaces so that split(" ") on each line gives no empty tokens.
		while(obj_material.indexOf("  ")!=-1)
			obj_material=obj_material.replace("  "," ");//junta espaços repetidos
		
		processa(sv,obj_material);
		
	}
	/**
	 * Handles one line per directive; directives it does not recognise are skipped. Both OBJ and
	 * MTL text pass through here.
	 */
	private void processa(SpriteVivo sv,String texto) throws Exception{
		
		String[] linhas = texto.split("\n");
		
		for(String ln : linhas){
			
			ln=ln.trim();
			
			if(ln==null || ln.length()<=0)continue;
			
			// Lines starting with "#" are skipped.
			if(ln.startsWith("#")) continue;
			
			if(ln.startsWith("v ")) {
				//v x y z
				vertices.add( new Vertice(obterNumeros(ln,3)) );
				continue;
			}//end case vertices (v x y z)
			
			
			if(ln.startsWith("vt ")) {
				//vt u v [w]
				coordenadasDeTextura.add( new CoordenadaDeTextura(obterNumeros(ln,2,3)) );
				continue;
			}//end case texture (vt u v)
			
			if(ln.startsWith("g ")) {
				//g nome_do_grupo
				if(ln.trim().split(" ").length>1) {
					g = new Group(this,obterNome(ln));
				}
				continue;
			}//end case group (g )
			
			if(ln.startsWith("f ")) {
				// Without a "g" line before it, the face goes to a group named "default". The face
				// takes the group's material at this point, so a later usemtl does not change it.
				if(g==null) g = new Group(this,"default");
				g.faces.add( new Face(g.material,obterLigacoes(ln))  );
				
				continue;
			}//end case face (f v/vt v/vt v/vt)
			
			
			if(ln.startsWith("map_Kd ")) {
				material.setMap_Kd(sv.meshItem,sv,obterNome(ln));
				continue;
			}//end case map_Kd (nome_textura)
			
			if(ln.startsWith("map_Ka ")) {
				material.setMap_Ka(sv.meshItem,sv,obterNome(ln));
				continue;
			}//end case map_Ka (nome_textura)
			
			
			if(ln.startsWith("map_d ")) {
				material.setMap_d(sv.meshItem,sv,obterNome(ln));
				continue;
			}//end case map_d (nome_textura)
			
			
			if(ln.startsWith("newmtl ")) {
				//newmtl nome (novo material)
				material = new Material(this,obterNome(ln));
				continue;
			}//end case newmtl (nome_material)
			
			if(ln.startsWith("usemtl ")) {
				String nome = obterNome(ln);
				// An unknown name sets the group's material to null; bitmap() then returns -1 for
				// it.
				if(g==null) g = new Group(this,"default");
				g.material = materiais.get(nome);
				
				continue;
			}//end case usemtl ("usa este material para o grupo")
			
			
			if(ln.startsWith("mtllib ")) {
				// The name is lowercased; on failure, every "." becomes "_", e.g. "a.mtl" becomes
				// "a_mtl".
				String mat = obterNome(ln).toLowerCase();
				String obj_mtl;
				try {
					obj_mtl=RGL4Com.obterRawString(mat);
				}catch(Exception e) {
					//tenta com '.' trocado por '_'
					obj_mtl=RGL4Com.obterRawString(mat.replace(".","_"));
				}
				// MTL text goes through the same parser, so its newmtl lines change the shared
				// current material.
				processa(sv,obj_mtl);
				continue;
			}///end case mtllib (mtl )
		}
		
		
	}
	private String obterNome(String ln) {
		return ln.trim().split(" ")[1];
	}
	private  int[][] obterLigacoes(String ln) {
		// One {vertex, texture} pair per token after "f".
		int[][] li = new int[ln.trim().split(" ").length-1][2];
		String[] partes = ln.trim().split(" ");
		for(int k=0;k<li.length;k++) {
			// An empty or missing index field becomes 1.
			String[] p = partes[k+1].split("/");
			
			li[k][0]=p[0].length()==0?1:Integer.parseInt(p[0]);
			li[k][1]=p.length<2||p[1].length()==0?1:Integer.parseInt(p[1]);
		}
		return li;
	}
	
	private float[] obterNumeros(String ln,int q) throws Exception{
		return obterNumeros(ln,q,q);
	}
	/**
	 * Requires qmin to qmax numbers after the keyword; the message's count includes the keyword
	 * token.
	 */
	private float[] obterNumeros(String ln,int qmin,int qmax) throws Exception{
		String[] partes = ln.trim().split(" ");
		
		if(partes.length<qmin+1 || partes.length>qmax+1) throw new Exception("Quantidade de numeros incorreta em "+ln+" (deveria ter "+qmin+" a "+qmax+" numeros, tem "+partes.length+")");
		float[] nums = new float[partes.length-1];
		for(int k=0;k<nums.length;k++)
			nums[k]=Float.parseFloat(partes[k+1]);
		
		return nums;
	}
	
	public float[] vertices(int qual) throws Exception {
		return fabricaVerticesParaFaces(this.vertices,grupos_lista.get(qual).faces);
	}
	public float[][] vertices() throws Exception {
		float[][] r = new float[grupos_lista.size()][];
		for(int i=0;i<r.length;i++) {
			r[i]=vertices(i);
		}
		return r;
	}
	/**
	 * Three vertices per triangle and three floats each, the triangles of the faces in order.
	 */
	private float[] fabricaVerticesParaFaces(ArrayList<Vertice> verticesDoModelo,ArrayList<Face> faces) throws Exception{
		int q=0;
		// The size counts two triangles per quad; a quad writes its second triangle after the first.
		for(Face f: faces) q+=3*f.triangulos;
		
		float[] vs = new float[q*3];
		int i=0;
		
		for(int f=0; f < faces.size(); f++) {
			int t=i;i+=3;
			
			
			Face face = faces.get(f);
			
			
			Vertice vert;
			
			// Corners come from troca, giving corners 0, 1 and 2 of the face; indices are 1-based
			// in OBJ, hence the -1.
			vert=verticesDoModelo.get(face.ligacoes[troca[0]][0]-1);
			vs[t*3+0]=vert.f[0];
			vs[t*3+1]=vert.f[1];
			vs[t*3+2]=vert.f[2];
			
			vert=verticesDoModelo.get(face.ligacoes[troca[1]][0]-1);
			vs[t*3+1*3+0]=vert.f[0];
			vs[t*3+1*3+1]=vert.f[1];
			vs[t*3+1*3+2]=vert.f[2];
			
			vert=verticesDoModelo.get(face.ligacoes[troca[3]][0]-1);
			vs[t*3+2*3+0]=vert.f[0];
			vs[t*3+2*3+1]=vert.f[1];
			vs[t*3+2*3+2]=vert.f[2];
			
			if (face.triangulos == 2) {
				// The quad's second triangle: corners 0, 2 and 3.
				for (int c : new int[] {troca[0], troca[3], troca[2]})
					System.arraycopy(verticesDoModelo.get(face.ligacoes[c][0]-1).f, 0, vs, (i++)*3, 3);
			}
		}
		return vs;
	}
	
	
	int[] ordem=new int[] {0,1,2,3,4};
	/**
	 * troca[3] is 2, so the third corner written is face corner 2.
	 */
	int[] troca=new int[] {0,1,3,2};
	
	/**
	 * Same layout as the vertices, with two floats per corner.
	 */
	private float[] fabricarCoordenadasParaTexturas(ArrayList<CoordenadaDeTextura> coordenadasDoModelo,ArrayList<Face> faces)throws Exception {
		int q=0;
		for(Face f: faces) q+=3*f.triangulos;
		
		int i=0;
		
		
		
		float[] texs = new float[q*2];
		
		Face face=null;
		
		for(int f=0; f < faces.size(); f++) {
			int t=i;i+=3;
			
			
			try {
				face = faces.get(f);
				
				CoordenadaDeTextura vert;
				
				vert=coordenadasDoModelo.get(face.ligacoes[troca[0]][1]-1);
				texs[t*2+0]=vert.f[0];
				// v is flipped to 1 - v, e.g. 0.25 becomes 0.75.
				texs[t*2+1]=1f-vert.f[1];
				
				vert=coordenadasDoModelo.get(face.ligacoes[troca[1]][1]-1);
				texs[t*2+1*2+0]=vert.f[0];
				texs[t*2+1*2+1]=1f-vert.f[1];
				
				vert=coordenadasDoModelo.get(face.ligacoes[troca[3]][1]-1);
				texs[t*2+2*2+0]=vert.f[0];
				texs[t*2+2*2+1]=1f-vert.f[1];
				
				if (face.triangulos == 2) {
					for (int c : new int[] {troca[0], troca[3], troca[2]}) {
						vert=coordenadasDoModelo.get(face.ligacoes[c][1]-1);
						texs[i*2]=vert.f[0];
						texs[(i++)*2+1]=1f-vert.f[1];
					}
				}
			}catch(Exception e) {
				// Wraps any failure with the source name and face number.
				throw new Exception("fabricarCoordenadasParaTexturas "+this.fonte+" "+f+" "+troca[2] + " " + face.ligacoes.length,e);
			}
			
			
		}
		return texs;
	}
	
	
	public short[] indices(int qual){
		int triangulos = 0;
		for (Face f : grupos_lista.get(qual).faces) triangulos += f.triangulos;
		return fabricarIndicesParaFaces(triangulos);
	}
	
	
	public short[][] indices(){
		short[][] r = new short[grupos_lista.size()][];
		for(int i=0;i<r.length;i++) {
			r[i]=indices(i);
		}
		return r;
	}
	
	/**
	 * Gives 0, 1, 2, ... up to 3*qt-1, one triangle after another, qt being the number of
	 * triangles. The short cast wraps past 32767.
	 */
	private static short[] fabricarIndicesParaFaces(int qt){
		//qt é quantidade de triangulos
		short[] s = new short[qt*3];
		
		for(int i=0;i<qt;i++) {
			int t=i*3;
			short pulaind=(short)(1*i*3);
			s[t+0]=(short)(pulaind+0);
			s[t+1]=(short)(pulaind+1);
			s[t+2]=(short)(pulaind+2);
		}
		
		return s;
		
	}
	
	public float[] coordenadasDeTextura(int qual) throws Exception{
		return fabricarCoordenadasParaTexturas(this.coordenadasDeTextura, grupos_lista.get(qual).faces );
	}
	public float[][] coordenadasDeTextura() throws Exception{
		float[][] r = new float[grupos_lista.size()][];
		for(int i=0;i<r.length;i++) {
			r[i]=coordenadasDeTextura(i);
		}
		return r;
	}
	public int bitmap(int qual){
		Group grupo = grupos_lista.get(qual);
		Material m =grupo.material;
		// -1 means the group has no material.
		return m==null?-1:m.bitmap_Kd;
	}
	
	
	public int[] bitmap(){
		int[] r = new int[grupos_lista.size()];
		for(int i=0;i<r.length;i++) {
			r[i]=bitmap(i);
		}
		return r;
	}
	
	public Group obterGrupo(String grupoNoModelo) {
		return grupos.get(grupoNoModelo);
	}
	
}
