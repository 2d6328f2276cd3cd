/*
 * Group of live sprites tied to one Composito definition and keyed by its nome. add sets the group
 * as each sprite's parent. mover, escalar, massa and materializar forward to every sprite in the
 * list.
 */
package com.brirorel.rgl4;

import com.brirorel.rgl4parse.parse.estrutura.Composito;

import java.util.ArrayList;

public class CompositoVivo extends ComponenteDeCena {

	public Composito ref;
	public ArrayList<SpriteVivo> sprites = new ArrayList<SpriteVivo>();
	TelaViva tela;

	public CompositoVivo(Composito ref, TelaViva tela) {
		this.tela = tela;
		this.ref = ref;
	}

	public void add(SpriteVivo s) {
		this.sprites.add(s);
		s.parent = this;
	}

	public ArrayList<SpriteVivo> sprites() {
		return sprites;
	}

	public void mover(float x, float y) {
		for (SpriteVivo sp : sprites)
			sp.mover(x, y);
	}

	public void mover(float x, float y, float z) {
		for (SpriteVivo sp : sprites)
			sp.mover(x, y, z);
	}

	/**
	 * Besides sp.escalar, each sprite's sx, sy and sz values are multiplied by s, so s = 2 turns
	 * 0.5 into 1.
	 */
	public void escalar(float s) {
		for (SpriteVivo sp : sprites) {
			sp.escalar(s);
			sp.sx.definirValor(sp.sx.valor()*s);
			sp.sy.definirValor(sp.sy.valor()*s);
			sp.sz.definirValor(sp.sz.valor()*s);
		}
	}

	public void massa(float s) throws Exception {
		for (SpriteVivo sp : sprites)
			sp.massa(s);
	}

	public void materializar() throws Exception {
		for (SpriteVivo sp : sprites)
			sp.materializar();
	}

	@Override
	public String obterChave() {
		return ref.nome;
	}

	/**
	 * Removal is delegated to the screen that owns the group.
	 */
	public void remover() {
		tela.remover(this);
	}
}
