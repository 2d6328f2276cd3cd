package com.brirorel.biblioteca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirorel.rgl4.rodando.Ambiente;

/**
 * O receptor da partida do aparelho de um jogo RGL4: resolve as implementacoes da versao.
 */
public abstract class BroadcastReceiverGenerico extends BroadcastReceiver implements ResolvedorDeImplementacao {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the implementations are resolved here. No activity exists, so Ambiente.cont is not
		// set.
		Ambiente.definirImplementacoes(this);
	}
}
