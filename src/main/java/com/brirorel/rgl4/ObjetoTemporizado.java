/*
 * Measures elapsed milliseconds since the first atualizaTempo call, whole seconds and frames per
 * second, with atualizaTempo called once per frame. Pausing records the moment, and resuming moves
 * inicio forward by the paused time.
 */
package com.brirorel.rgl4;

import com.brirorel.Temporizador;

public class ObjetoTemporizado
{
	long milis;
	private long agora;
	long inicio;
	long milisegundos;
	public int fps;
	public int segundos;
	int cont;
	long horapausa;
	private boolean empausa;
	
	public ObjetoTemporizado()
	{
		milis = inicio = -1;
		milisegundos = 0;
		fps = 0;
		segundos = 0;
		cont = 0;
		horapausa = -1;
		empausa = false;
	}

	public boolean estaPausado()
	{
		return empausa;
	}

	public void sairDaPausa()
	{
		if (empausa)
		{
			empausa = false;
			// Paused at 5000 ms and resumed at 7000 ms, inicio grows by 2000.
			inicio += Temporizador.tempo() - horapausa; 
		}
	}
	
	public int segundos()
	{
		return segundos;
	}

	public double segundosDouble()
	{
		return milisegundos / 1000.0;
	}
	
	public void pausar()
	{
		if (!empausa)
		{
			horapausa = Temporizador.tempo();
			empausa = true;
		}
	}
	
	public void atualizaTempo()
	{
		if (!empausa)
		{
			cont++;
			agora = Temporizador.tempo();
			if (inicio == -1) inicio = agora;
			agora -= inicio;
			milisegundos = agora;
			// The first call sets milis to 0; after that, every 1000 ms past milis publishes the
			// frame count and advances milis by exactly 1000.
			if ((milis == -1) || (agora-milis > 1000))
			{
				if (milis != -1)
				{
					fps = cont;
					cont = 0;
					milis += 1000;
					segundos++;
				} else milis = agora;
			}
		}
	}
	
}
