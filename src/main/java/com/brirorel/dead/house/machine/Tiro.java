/*
 * Models a shot that charges while held and flies once released. Before atirar, each passar grows
 * power as 5·t² of charge time, capped at 100; after atirar, posicao is the square of the time
 * since release, moving outward from 0. A shot damages at most one enemy, then ativo goes false
 * and passar stops updating it.
 */
package com.brirorel.dead.house.machine;

import com.brirorel.rgl4.SpriteVivo;

public class Tiro {

	public SpriteVivo sprite;
	float tempo = 0;
	float tempoPower = 0;
	float tempoAtirado = 0;
	
	public static final int POWER_LIMITE = 100;
	
	public static enum tipos {
		ENERGY,
		FROST,
		FIRE
	}

	public tipos tipo = tipos.ENERGY;
	
	public float power = 0.5f;
	public float posicao = 0;
	
	public boolean ativo = true;

	public boolean atirado=false;

	ZentaLiaBattleState bs;
	
	/**
	 * Clearing ativo after the hit keeps the shot from damaging a second enemy.
	 */
	boolean acertar(Inimigo inimigo, float tempo) {

		if (inimigo.vivo() && ativo) {
			inimigo.dano(this, tempo);
			this.ativo = false;
			return true;
		} else {
			return false;
		}
		
	}

	void atirar() {
		atirado = true;
	}
	
	public Tiro(ZentaLiaBattleState bs, tipos tipo) {
		this.bs = bs;
		this.tipo = tipo;
		
		switch (tipo) {
		case ENERGY:
			
			break;
		case FIRE:
			break;
		case FROST:
			break;
		default:
			break;
		
		}
	}

	private void alteraPower() {
		float poweri = power;
		// E.g. 2 s of charge gives 5·4 = 20; the cap of 100 is reached at about 4.47 s.
		power = tempoPower*tempoPower*5;
		if (power>POWER_LIMITE) power = POWER_LIMITE;
		if (poweri != power) {
			bs.dv.atualizarTamanhoTiro(this);
		}
	}

	void passar(float passado) {
		tempo+=passado;
		if (ativo) {
			if(atirado) {
				tempoAtirado+=passado;
				// E.g. 3 s after release posicao is 9; it passes 40 after about 6.32 s and the
				// battle state removes it.
				posicao= tempoAtirado*tempoAtirado;
				bs.dv.atualizarPosicaoTiro(this);
			} else {
				tempoPower += passado;
				alteraPower();				
			}
		}
	}
	public String toString() {
		return "[Tiro " + tipo.name() + "-" + power + " em " + posicao + "]";
	}

	/**
	 * Fraction of the cap, from 0 to 1; posicao() uses the same 40-based scale as
	 * Inimigo.position().
	 */
	public float power() {
		return power / POWER_LIMITE;
	}
	
	public float posicao() {
		return (Inimigo.MAX_POSITION-posicao)/Inimigo.MAX_POSITION;
	}
}
