/*
 * Keeps a game clock that advances by the wall-clock time between calls to tempo and stands still
 * while parado is true.
 */
package com.brirorel;

public class Temporizador {
	
	public static boolean parado = false;
	
	static long ultimaLeitura  = -1;
	static long leituraAnterior= -1;
	static long cronometro     =  0;
	
	public static long tempo(){
		
		long passado = 0;
		
		if ( parado ){
			
			// Clearing the last reading makes the first call after unpausing add zero, so paused
			// time is skipped.
			ultimaLeitura = -1;
			
		}
		else{
			leituraAnterior = ultimaLeitura;
			ultimaLeitura = currentTimeMillis();
			
			if ( leituraAnterior != -1 ){
				passado = ultimaLeitura - leituraAnterior;
			}
	
			cronometro += passado;
		}
		
		return cronometro;
	}
	
	public static long currentTimeMillis(){
		return System.currentTimeMillis();
	}

}
