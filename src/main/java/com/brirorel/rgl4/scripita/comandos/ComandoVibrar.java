package com.brirorel.rgl4.scripita.comandos;

import android.content.Context;
import android.os.Vibrator;

import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.medidas.Medidas;

/**
 * Vibra o aparelho pelos milissegundos dados (um numero ou $chave).
 */
public class ComandoVibrar {
	String ms;

	public ComandoVibrar(String ms) {
		this.ms = ms;
	}

	public void executar() throws Exception {
		Vibrator v = (Vibrator) Ambiente.cont.getSystemService(Context.VIBRATOR_SERVICE);
		// Parsed at each run, not in the constructor, so the value is resolved when vibrating.
		v.vibrate(Medidas.parseInt(ms));
	}
}
