/*
 * Parses a definition such as "nome/ordem(0,1,2)/loop(true)" into a name, a frame order, a loop
 * flag, and start and end movement names, then registers itself on the sprite. The movement names
 * are looked up in the environment only when movInicio or movFim is called.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;
import com.brirorel.rgl4parse.parse.estrutura.Movimento;

public class animacao extends Acao{
	private Movimento mov;
	public int ordem[]=null;
	public boolean loop=false;
	String conteudo;
	String[] segmentos;
	public String nome;

	private String nomeMovInicio;
	private String nomeMovFim;

	public animacao(String b) throws Exception{
		conteudo=b;
		segmentos=conteudo.split("/");
		boolean primeiro=true;
		
		for (String a : segmentos){
			if (primeiro){
				primeiro=false;
				nome=a;
				continue;
			}
			// Every segment after the name must split on "(" into exactly two parts, or the
			// constructor throws.
			String[] partes=a.split("\\(");
			if (partes.length!=2){
				throw new Exception("Definicao para animacao definida incorretamente: "+a);
			}
			// A one-character value part, such as the ")" in "loop()", becomes empty; otherwise
			// the text up to the first ")" is kept, so "ordem(0,1,2)" yields "0,1,2".
			partes[1] = partes[1].length()==1?"":partes[1].substring(0, partes[1].indexOf(")")) ;
			String valor=partes[1];
			String tipoDef=partes[0];

			// Definition types other than the four checked here are ignored without error.
			if (tipoDef.equals("ordem")){
				String[] quads=valor.split(",");
				ordem=new int[quads.length];
				for (int i=0;i<quads.length;i++){
					ordem[i]=Integer.valueOf(quads[i]);
				}
			}
			else if (tipoDef.equals("loop")){
				loop=Medidas.parseBoolean(valor.toLowerCase());
			}
			else if (tipoDef.equals("movimentoInicio")){
				nomeMovInicio=valor;
			}
			else if (tipoDef.equals("movimentoFim")){
				nomeMovFim=valor;
			}
		}
	}
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.adicionarAnimacao(this);
	}
	
	public Movimento movInicio() throws Exception{
		// Returns null when no movimentoInicio was given; otherwise the lookup happens on every
		// call.
		return nomeMovInicio==null?null:Ambiente.view.est.movimentos.obter(nomeMovInicio);
	}

	public Movimento movFim() throws Exception{
		return nomeMovFim==null?null:Ambiente.view.est.movimentos.obter(nomeMovFim);
	}

}
