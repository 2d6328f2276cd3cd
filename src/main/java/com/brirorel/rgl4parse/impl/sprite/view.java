package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.acoes.Acao;

/**
 * Atribui uma imagem ao sprite.
 * Formato: view ([nome da view]);
 *
 */
public class view extends Acao{

	String nome;
	
	/**
	 * Cria uma acao de definicao de imagem a ser usada pelo sprite
	 */
	public view(String texto) {
		nome=texto;
	}
	
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		// The implementation may replace the view name; the result nm is what gets loaded and
		// stored.
		String nm=Ambiente.implementacao().interceptarCargaDeSpriteDefineView(nome,s);
		try {	
			// A sprite without a mesh item, or no sprite (a preload), loads into a new MeshItem.
			Ambiente.carregarBitmap(s==null||s.meshItem==null?new MeshItem():s.meshItem,nm);
		}
		catch(Throwable e) {
			// Free and total memory go into the message because loading failures include
			// out-of-memory errors.
			String sm=Runtime.getRuntime().freeMemory()+"/"+Runtime.getRuntime().totalMemory();
			throw new Exception("Falha ao tentar carregar "+nome+", mem\ufffdria "+sm+".",e);
		}
		// Runs only after a successful load.
		if(s!=null)s.nomeview=nm;
	}
	
	@Override
	public String toString() {
		return "view "+nome;
	}

}
