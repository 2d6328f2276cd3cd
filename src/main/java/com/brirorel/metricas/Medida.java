/*
 * Accumulates wall-clock durations under one name and keeps their average, in milliseconds, over
 * finished intervals.
 */
package com.brirorel.metricas;

public class Medida {
	int inicios;
	long tempoTotal = 0;
	long quantos = 0;
	long ultimaConta = 0;
	String nome;

	public Medida(String nome) {
		this.nome = nome;
	}

	public void adicionarInicio() {
		inicios++;
		// Subtracting the start time here and adding the end time in adicionarFim leaves only the
		// elapsed time: a start at 1000 and an end at 1250 add 250.
		tempoTotal-=System.currentTimeMillis();
	}

	public void adicionarFim() {
		quantos++;
		inicios--;
		tempoTotal+=System.currentTimeMillis();
		ultimaConta = tempoTotal / quantos;
	}

	@Override
	public String toString() {
		return "["+nome+" "+ultimaConta+"]";
	}
}
