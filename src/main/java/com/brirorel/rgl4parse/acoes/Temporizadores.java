/*
 * Runs a timer's action on its own new thread after sleeping tempo milliseconds; an interrupt ends
 * the wait early but the action still runs.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4parse.acoes.acoesDeEvento.TemporizadorVivo;

public class Temporizadores {

	public static void adiciona(final TemporizadorVivo temporizadorVivo,final long tempo) {
		Thread t = new Thread(){
			@Override
			public void run(){
				try{
					Thread.sleep(tempo);
				}catch(InterruptedException ie){
				}
				temporizadorVivo.run();
			}
		};
		t.start();
	}

}
