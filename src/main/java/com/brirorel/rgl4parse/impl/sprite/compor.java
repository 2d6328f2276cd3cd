/*
 * Parses "base/inicio/fim" and, in executarPre, checks that each name from base+inicio to base+fim
 * resolves to a Sprite in the environment's sprite table. itera produces the same names lazily.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.parse.estrutura.Elemento;
import com.brirorel.rgl4parse.parse.estrutura.Sprite;

import java.util.Iterator;

/**
 * Componentes de sprite nomeados de nomebase+inicio até nomebase+fim.
 * Ex.: "numero" para obter "numero1","numero2",...,"numeroN".
 */
public class compor extends Acao{
	public String nomebase;
	public int inicio;
	public int fim;
	public compor(String b) {
		String[] ba=b.split("/");
		nomebase=ba[0];
		// For example, "numero/1/3" gives numero1, numero2 and numero3; a missing part or
		// non-numeric bound makes the constructor throw.
		inicio=Integer.parseInt(ba[1]);
		fim=Integer.parseInt(ba[2]);
	}

	public void executarPos(SpriteVivo s) throws Exception{
	}
	@Override
	public void executarPre(SpriteVivo s) throws Exception{
		// When fim is exactly inicio-1 the loop is skipped; a smaller fim makes the array size
		// negative, which throws.
		int quantos=fim-inicio+1;
		Sprite[] es=new Sprite[quantos];
		int ps=0;
		for (int i=inicio;i<=fim;i++){
			String n=nomebase+i;
			Elemento e=Ambiente.view.est.sprites.obter(n);
			// A missing name, or an element that is not a Sprite, stops the check with an
			// exception.
			if (e==null || (! (e instanceof Sprite) )){
				throw new Exception("Componente de sprite n\ufffdo encontrado.");
			}
			es[ps++]=(Sprite)e;
		}
	}

	public Iterable<String> itera(){
		return new Iterable<String>(){

			@Override
			public Iterator<String> iterator() {
				return new Iterator<String>(){
					// Each call to iterator starts again at inicio, and remove does nothing.
					int atual=inicio;
					@Override
					public boolean hasNext() {
						return atual<=fim;
					}

					@Override
					public String next() {
						return nomebase+(atual++);
					}

					@Override
					public void remove() {
					}
					
				};
			}

		};
	}
     
}
