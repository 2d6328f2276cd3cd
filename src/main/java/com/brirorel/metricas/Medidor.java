/*
 * Keeps a static name-to-Medida map, so repeated start and finish calls under one name share one
 * average, and shows every average in one message.
 */
package com.brirorel.metricas;

import com.brirorel.Mensageiro;

import java.util.HashMap;

public class Medidor {
	static HashMap<String, Medida> medidas = new HashMap<String, Medida>();
	
	/**
	 * Creates the Medida on first use of a name and reuses it after that.
	 */
	public static Medida iniciar(String nome) {
		Medida medida = medidas.get(nome);
		if (medida == null)
			medidas.put(nome, medida = new Medida(nome));
		medida.adicionarInicio();
		return medida;		
	}
	public static void finalizar(Medida med) {
		med.adicionarFim();
	}
	public static void exibirRelatorio() {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration order is unspecified, so the report lines have no fixed order.
		for (String key : medidas.keySet()) 
			sb.append(medidas.get(key).toString()+"\n");
		Mensageiro.torrada(sb.toString());
	}
	
}
