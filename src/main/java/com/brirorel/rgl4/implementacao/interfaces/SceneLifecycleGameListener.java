/*
 * Declares scene hooks: two per-frame callbacks (one given the current TelaViva), pre and post
 * hooks for loading a TelaViva into a JogoView, creation and game start.
 */
package com.brirorel.rgl4.implementacao.interfaces;

import com.brirorel.JogoView;
import com.brirorel.rgl4.TelaViva;

public interface SceneLifecycleGameListener {

	public void quadro();

	public void quadro(TelaViva atual);

	public void telaCarregandoPos(JogoView jview, TelaViva alvo) throws Exception;

	public void telaCarregandoPre(JogoView jview, TelaViva alvo) throws Exception;

	public void criar();

	public void iniciarJogo() throws Exception;

}
