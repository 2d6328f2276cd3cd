package com.brirorel.rgl4.scripita.comandos;

import com.brirorel.rgl4.rodando.Ambiente;

/**
 * Fecha o jogo: termina a atividade, na thread de interface.
 */
public class ComandoFechar {

	public void executar() {
		// Posted to the UI thread, so executar can be called from any thread.
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				Ambiente.cont.finish();
			}
		});
	}
}
