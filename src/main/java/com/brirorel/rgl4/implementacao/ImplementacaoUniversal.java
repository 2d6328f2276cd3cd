package com.brirorel.rgl4.implementacao;

import android.content.pm.ApplicationInfo;

import com.brirorel.rgl4.rodando.Ambiente;

/**
 * O que vale para qualquer jogo e versao: se a compilacao e de depuracao. Le a atividade so quando
 * perguntado, pois e criada antes de Ambiente.cont existir.
 */
public class ImplementacaoUniversal {

	/**
	 * Verdadeiro numa compilacao depuravel; entao as excessoes sao mostradas na tela.
	 */
	public boolean debug() {
		// Reads Ambiente.cont on every call, so it needs the activity set; nothing is cached.
		return (Ambiente.cont.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Uma versao em desenvolvimento e a compilacao depuravel.
	 */
	public boolean versaoDesenv() {
		// Always the same answer as debug().
		return debug();
	}
}
