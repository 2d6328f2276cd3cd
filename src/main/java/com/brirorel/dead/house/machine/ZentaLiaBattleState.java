/*
 * tempo(segundos) is the clock entry: it turns wall seconds into steps scaled by vel and calls
 * passar. Each step moves living enemies, picks qualAcertado, sorts enemies nearest first, then
 * advances shots and resolves their hits. clicar releases the charging shot and starts a new one,
 * so after the first click one shot is always charging. Once enemy delivery is finished and all
 * enemies are dead, the view is told to move on and enemy sprites are removed, just once. The
 * tiros list is locked both when shots are added and while passar walks it.
 */
package com.brirorel.dead.house.machine;

import com.brirorel.rgl4.SpriteVivo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds one battle: enemies advance toward position 0, shots travel outward from 0, and every
 * state change is pushed to the ZentaLiaView.
 */
public class ZentaLiaBattleState {
	public float tempo = 0;
	long inicioCarga=0;
	float ultimoTempoDano = 0;
	boolean inimigoEncostou = false;
	float vel = 1;
	float difDano = 1;
	float difIniLife = 1;
	ArrayList<Inimigo> inimigos = new ArrayList<Inimigo>();
	ArrayList<Tiro> tiros = new ArrayList<Tiro>();
	Tiro.tipos tipoTiro = Tiro.tipos.ENERGY;
	boolean finalizouEntregaDeInimigos = false;
	
	ZentaLiaView dv;
	
	boolean finalizou = false;
	
	public ZentaLiaBattleState(ZentaLiaView dv) {
		this.dv = dv;
	}
	
	/**
	 * One value scales the game clock, contact damage and enemy starting life.
	 */
	public void dificuldade(float dif) {
		vel = dif;
		difDano = dif;
		difIniLife = dif;
	}
	
	public void passar(float passado) {
		dv.passarTempo(passado);
		tempo+=passado;

		// finalizou makes this end sequence run once.
		if (!finalizou && finalizouEntregaDeInimigos && quantosInimigosVivos() == 0) {
			dv.seguirEmFrente();
			finalizou = true;
			for(Inimigo inimigo : inimigos) {
				for(SpriteVivo sv : inimigo.composito.sprites) {
					sv.remover();
				}
				inimigo.composito.remover();
			}
		}

		// Among enemies whose frame is showing, keep the one with the most recent hit or death,
		// meaning the smallest elapsed time.
		float menorTempoExibicao=-1;
		qualAcertado = null;
		for(Inimigo inimigo : inimigos) {
			if (inimigo.vivo()) {
				inimigo.passar(passado);
				if (inimigo.encostou()) {
					inimigoEncostou = true;
				}
			}
			
			float tempoEsteAcertado = inimigo.tempoExibicao(tempo);
			if(inimigo.exibirQuadro(tempo) && (
				menorTempoExibicao==-1||
				tempoEsteAcertado < menorTempoExibicao
				)
			)
			{
				menorTempoExibicao = tempoEsteAcertado;
				qualAcertado = inimigo;
			}
		}
		
		if (menorTempoExibicao==-1) {
			qualAcertado = null;
		}
		
		// Enemies are sorted before the shot loop so a shot hits the nearest living enemy it has
		// passed; e.g. enemies at 5 and 12 with a shot at 8 hit the one at 5.
		Collections.sort(inimigos);
		synchronized (tiros) {
		
			for(Tiro tiro: tiros) {
				if(tiro.ativo) {
					tiro.passar(passado);
					
					if (tiro.posicao>Inimigo.MAX_POSITION) {
						dv.removerTiro(tiro);
						tiro.ativo = false;
					} else if (!finalizou){
						for(Inimigo inimigo : inimigos) {
							if (inimigo.vivo())
								if(inimigo.position < tiro.posicao) {
									if (tiro.acertar(inimigo, tempo)) qualAcertado = inimigo;
									if(!inimigo.vivo()) {
										// Score is 55 minus 5 per hit, at least 5; e.g. killed on
										// the 3rd hit gives 40, on the 10th or later 5.
										float val = 55-(inimigo.acertos*5);
										if (val < 5) val = 5;
										dv.pontuar(val, tiro, inimigo);
									}
								}
						}
					}
				}
			}
		}
	}

	public void adicionarInimigo(Inimigo inimigo) {
		// Scaled before incluirInimigo so the view sees the final values.
		inimigo.maxlife *= difIniLife;
		inimigo.life *= difIniLife;
		dv.incluirInimigo(inimigo);
		inimigos.add(inimigo);
	}

	public Tiro ultimoTiro() {
		return ultimoTiro;
	}

	private Tiro ultimoTiro;

	public void alterarTipoDeTiro(Tiro.tipos tipo) {
		this.tipoTiro = tipo;
		// ultimoTiro must already exist, from adicionarTiro or clicar; the charging shot is
		// dropped and a new one starts with the new type.
		ultimoTiro.ativo = false;
		dv.diminuirTiro(ultimoTiro);
		adicionarTiro();
	}

	public void adicionarTiro() {
		adicionarTiro(tipoTiro);
	}
	
	public void adicionarTiro(Tiro.tipos tipos) {
		Tiro tiro = new Tiro(this, tipoTiro);
		
		this.ultimoTiro = tiro;
		dv.incluirTiro(tiro);
		
		synchronized (tiros) {
			tiros.add(tiro);
		}
	}

	int quantosInimigosVivos() {
		int vivos = 0;
		for(Inimigo inimigo : inimigos) {
			if (inimigo.vivo()) vivos++;
		}
		return vivos;
	}

	
	
	/**
	 * Releases the charging shot, if any, then starts a new one; the first call only creates one.
	 */
	public void clicar() {
		Tiro tiro = ultimoTiro();
				
		if (tiro != null) {
			tiro.atirar();
		}

		adicionarTiro();
	}

	float segundosAtual = -1;
	
	/**
	 * The first call only records a baseline; later calls step only once more than 0.02 s has
	 * built up, e.g. calls at 1.00, 1.01 and 1.03 give one step of 0.03·vel.
	 */
	public void tempo(float segundos) {
		if (segundosAtual == -1) {
			segundosAtual = segundos;
		} else {
			float passado = segundos - segundosAtual;
			
			if (passado>0.02) {
				passar(vel*passado);
				segundosAtual = segundos;
			}
		}		
	}

	public void finalizarEntregaDeInimigos() {
		finalizouEntregaDeInimigos  = true;
	}

	/**
	 * At most 0.1·difDano every 2 s; the contact flag is kept through the immune window and
	 * consumed when damage is given.
	 */
	public float obterDano() {
		float dano = 0f;
		if (ultimoTempoDano > segundosAtual-2) {
			// tempo de imunidade aqui. Vou dar 0.1 a cada 2 segundos enquanto for encostado.
		} else {
			if (inimigoEncostou) {
				inimigoEncostou = false;
				ultimoTempoDano = segundosAtual;
				dano += 0.1f*difDano;
			}
		}
		return dano;
	}

	/**
	 * Enemy to feature on screen; recomputed on each passar and also set when a shot lands.
	 */
	public Inimigo qualAcertado = null;
}
