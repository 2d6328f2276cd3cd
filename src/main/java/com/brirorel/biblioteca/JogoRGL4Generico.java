package com.brirorel.biblioteca;

import android.app.Activity;

import com.brirorel.JogoView;

/**
 * A atividade de um jogo RGL4. Aqui so o que o motor usa dela: a view do jogo (a mesma de
 * Ambiente.view), o anuncio e o compartilhamento; a partida do jogo e o menu vem com a issue 4.
 */
public abstract class JogoRGL4Generico extends Activity implements ResolvedorDeImplementacao {

	public JogoView view;

	public abstract void alertAd();

	public abstract void share();
}
