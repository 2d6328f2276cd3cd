/*
 * Keeps the ordered list of live screens and drives them once per frame. draw advances this
 * object's own clock, logs statistics periodically, then draws each visible screen in list order.
 * adicionar and remover never change the current list in place. They build a new list and swap the
 * field, so a for-each already running in draw keeps walking the old list. remover also unloads
 * the removed screen on the calling thread before it returns.
 */
package com.brirorel.rgl4;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.rgl4.shading.HandleSet;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4.shading.SpriteRenderer;
import com.brirorel.rgl4parse.parse.estrutura.Tela;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Controla todas as telas vivas do jogo. Cada tela esta sendo desenhada neste momento esta na lista de telas vivas.
 * */
public class TelasVivas extends ObjetoTemporizado {
	
	/**
	 * a lista de telas que deve ser renderizadas neste momento.
	 * */
	public ArrayList<TelaViva> telas = new ArrayList<TelaViva>();
	private int ultimoRegistroEstatisticaTempo = 0;
	public boolean cliqueInterrompido = false;
	public void interromperClique(){
		cliqueInterrompido=true;
	}

	/**
	 * If any screen throws, the remaining screens are skipped for this frame and the exception is
	 * reported rather than rethrown.
	 */
	public void draw(GL10 gl,HandleSet handleSet,Matrixes m,SpriteRenderer impl) throws Exception {
		cliqueInterrompido = false;
		try {
			atualizaTempo();
			// Fires when segundos is 10, 130, 250 and so on, and the last-second guard stops
			// repeats across the many frames within that second.
			if (((segundos % 120)==10)&&(ultimoRegistroEstatisticaTempo!=segundos)){
				ultimoRegistroEstatisticaTempo=segundos;				
				Estatisticas.obterInstancia().tempo(this);
			}
			for (TelaViva t : telas)
				if (t.visivel())
					t.draw(handleSet,m,impl);
			
			
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}

	}
	
	public int quantas(){
		return telas.size();
	}
	
	public Iterable<SpriteVivo> obterTodosOsSprites(){
		ArrayList<SpriteVivo> sps=new ArrayList<SpriteVivo>();
		for(TelaViva tela:telas){
			// Locks on the same sprites object that TelaViva uses while drawing and adding, so the
			// copy never sees a half-changed index.
			synchronized (tela.sprites) {
				sps.addAll(tela.sprites.lista());
			}
		}
		return sps;
	}
	
	public void adicionar(TelaViva novo){
		ArrayList<TelaViva> telas = new ArrayList<TelaViva>();
		telas.addAll(this.telas);
		telas.add(novo);
		this.telas=telas;
	}
	
	public TelaViva obterTela(String nome){
		for(TelaViva viva:telas)
			if (viva.tela.nome.equals(nome))
				return viva;
		return null;
	}
	
	public TelaViva obterTela(Tela tela){
		return obterTela(tela.nome);
	}
	
	public void remover(TelaViva tela){
		ArrayList<TelaViva> telas = new ArrayList<TelaViva>();
		telas.addAll(this.telas);
		telas.remove(tela);
		this.telas=telas;
		tela.descarregar();
	}
}
