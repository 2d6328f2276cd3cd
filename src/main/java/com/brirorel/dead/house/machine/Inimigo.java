/*
 * Models one enemy that walks from MAX_POSITION (40) toward 0 and has hit points plus the times it
 * was last hit and when it died. ZentaLiaBattleState drives it on each tick through passar,
 * encostou and dano, and each move, hit or death is reported to the battle's view. After it
 * touches near 0, the indo flag turns it back, and it resumes advancing once past 10. Its
 * timestamps feed the display helpers, and compareTo orders enemies so the one nearest 0 comes
 * first.
 */
package com.brirorel.dead.house.machine;

import com.brirorel.rgl4.CompositoVivo;

public class Inimigo implements Comparable {
	public CompositoVivo composito;
	/**
	 * True while advancing toward 0; encostou clears it and passar sets it again once position
	 * exceeds 10.
	 */
	boolean indo=true;
	public tipos tipo = tipos.FLYER;
	public float life = 50;
	public float maxlife = 50;
	public float speed = 1;
	/**
	 * While positive, passar counts this down instead of moving the enemy.
	 */
	public float tempoParado = 0;
	public float position = MAX_POSITION;

	
	public float tempoPassado=0;
	
	/**
	 * -1 means never hit; tempoMorte uses -1 for alive. Both hold battle time, not wall time.
	 */
	public float tempoUltimoDano = -1;
	public float tempoMorte = -1;

	
	public static final float MAX_POSITION = 40;
	
	public int acertos = 0;

	public ZentaLiaBattleState bs;
	
	public Inimigo(ZentaLiaBattleState bs, tipos tipo) {
		this.bs = bs;
		this.tipo = tipo;
		
		// Fallback for types with no case below (COSIDO, BOLA).
		life = 150;
		speed = 0.6f;
		
		switch (tipo) {
		case FLYER:
			life = 170;
			speed = 0.5f;
			break;
		case SPIDER:
			life = 50;
			speed = 1;
			break;
		case ZOMBIE:
			life = 150;
			speed = 0.6f;
			break;
		case CTHULHU:
			life = 300;
			speed = 0.6f;
			break;
		default:
			break;
		}
		
		// Taken after the switch so lifeFloat starts at 1; adicionarInimigo later scales life and
		// maxlife together.
		maxlife = life;
	}
	
	public static enum tipos {
		FLYER,
		SPIDER,
		ZOMBIE,
		CTHULHU,
		COSIDO,
		BOLA
	}

	void passar(float passado) {
		tempoPassado+=passado;
		
		if (!indo) {
			if (position > 10) indo=true;
		}
		
		float positioni = position;
		if (tempoParado>0) tempoParado-=passado;
		// When the pause ends mid-step, only the overshoot is used as movement time; e.g. 0.3 left
		// with passado 0.5 moves for 0.2. The pause is then over, so later steps move for their own time.
		if (tempoParado< 0) {
			passado = -tempoParado;
			tempoParado = 0;
		}
		if (tempoParado<=0) {
			if(indo) {
				position-=speed*passado;
			} else {
				position+=speed*passado;
			}
			
			if (position < 0) {
				position=0;
			}
		}
		// The view is notified only on real movement, so a paused enemy, or one held at 0, sends
		// no update.
		if (positioni != position) {
			bs.dv.atualizarPosicaoInimigo(this);
		}		
	}

	@Override
	public int compareTo(Object o) {
		return Float.compare(position, ((Inimigo) o).position);
	}

	boolean vivo() {
		return life > 0;
	}

	/**
	 * Hits on a dead enemy are ignored, the view sees the hit before life drops, and the death is
	 * reported once, on the hit that takes life to 0 or below.
	 */
	void dano(Tiro tiro, float tempo) {
		boolean estavaVivo = vivo();
		
		if (estavaVivo) {
			bs.dv.acertarInimigo(tiro, this);
			
			life -= tiro.power;
			tempoUltimoDano = tempo;
			this.acertos++;

			if (estavaVivo) {
				if (!vivo()) {
					tempoMorte = tempo;
					bs.dv.morrerInimigo(this);
				} 
			}			
		}
	}

	/**
	 * Seconds since death, else since the last hit, else -1; the battle state features the enemy
	 * with the smallest value.
	 */
	float tempoExibicao(float segundos) {
		float f = -1;
		if (tempoMorte != -1) {
			f = segundos - tempoMorte;
		} else if (tempoUltimoDano != -1) {
			f = segundos - tempoUltimoDano;
		}
		return f;
	}
	
	public boolean exibirQuadro(float segundos) {
		if (tempoMorte != -1 && ((segundos - tempoMorte) < 3)) {
			return true;
		} else if (tempoUltimoDano != -1 && ((segundos - tempoUltimoDano) < 4)) {
			return true;
		} else return false;
	}

	/**
	 * For 20 s after death it blinks, shown when (t mod 10) > 5; e.g. died at 100, asked at 107
	 * gives 7, so it is shown. After that it falls back to 30 s after the last hit.
	 */
	public boolean exibirFoto(float segundos) {
		if (tempoMorte != -1) {
			float tempo = (segundos - tempoMorte);
			if (tempo < 20) {
				if ((tempo)%10 > 5) {
					return true;
				} else {
					return false;
				}
			}
		}
		if (tempoUltimoDano != -1 && ((segundos - tempoUltimoDano)<30)) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return "[Inimigo " + tipo.name() + " em " + position + "]";
	}
	
	/**
	 * Progress from 0 at spawn to 1 at the goal; e.g. position 10 gives (40-10)/40 = 0.75.
	 */
	public float position() {
		return (MAX_POSITION-position)/MAX_POSITION;
	}

	public double lifeFloat() {
		return life/maxlife;
	}

	/**
	 * Returns true once per approach: while advancing below 2 it flips indo so later calls return
	 * false until passar restores it.
	 */
	public boolean encostou() {
		if (indo) {
			if (position<2) {
				indo = false;
				return true;
			} else {
				indo = true;
				return false;
			}
		} else {
			return false;
		}
	}
}
