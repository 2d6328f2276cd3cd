/*
 * Callbacks through which the battle state, its enemies and its shots report each change to the
 * display; they are called inside passar, clicar and the add methods.
 */
package com.brirorel.dead.house.machine;

public interface ZentaLiaView {

	public abstract void removerTiro(Tiro tiro);

	/**
	 * val is the kill score, from 5 to 55.
	 */
	public abstract void pontuar(float val, Tiro tiro, Inimigo inimigo);

	public abstract void incluirTiro(Tiro tiro);

	public abstract void incluirInimigo(Inimigo inimigo);

	public abstract void atualizarPosicaoTiro(Tiro tiro);

	public abstract void atualizarPosicaoInimigo(Inimigo inimigo);

	public abstract void atualizarTamanhoTiro(Tiro tiro);

	public abstract void diminuirTiro(Tiro ultimoTiro);

	public abstract void acertarInimigo(Tiro tiro, Inimigo inimigo);

	public abstract void morrerInimigo(Inimigo inimigo);

	public abstract void passarTempo(float passado);

	/**
	 * Called once, when enemy delivery is finished and every enemy is dead.
	 */
	public abstract void seguirEmFrente();

}
