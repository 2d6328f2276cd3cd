/*
 * Static math helpers: random values from one clock-seeded generator, sine and cosine oscillation
 * between two bounds, easing from min to max over a 0..1 time, angle differences in radians, and
 * element-wise work on arrays.
 */
package com.brirorel;

import java.util.Random;

public class Matematica {

	private static Random r = new Random( Temporizador.currentTimeMillis() );
	
	public static float random(double min, double max){
		return random( (float)min, (float)max );
	}
	
	/**
	 * Gera numero aleatorio dentro da faixa [min, max[
	 */
	public static float random(float min, float max){
		return r.nextFloat() * ( max - min ) + min;
	}
	
	public static boolean randomBoolean(float probabilidade){
		// True when nextFloat is at most 1/probabilidade, so 4 gives about a one-in-four chance,
		// and any value up to 1 always gives true.
		return r.nextFloat()*probabilidade <= 1;
	}
	
	public static int randomInt(int range){
		return r.nextInt( range );
	}
	
	public static int randomInt(int min, int max){
		// Both ends are included: min 1 and max 6 call nextInt(6) and add 1, giving 1 to 6; a max
		// below min makes nextInt throw.
		return r.nextInt( max-min+1 ) + min;
	}
	
	public static float senoide(double min, double max, double tempo){
		return senoide( (float)min, (float)max, (float)tempo );
	}
	
	/**
	 * Retorna um valor senoidal, dentro de uma faixa(seguindo a forma de um seno).
	 * @param min Valor minimo
	 * @param max Valor maximo
	 * @param tempo Tempo de animacao, em radianos.
	 */
	public static float senoide(float min, float max, float tempo){
		// Midpoint plus half the range times the sine: min 0 and max 10 give 5 at tempo 0 and 10
		// at tempo π/2.
		return (float) ( (min + max) / 2 + ( max - min ) / 2 * Math.sin(tempo) );
	}
	
	public static float cosenoide(double min, double max, double tempo){
		return cosenoide( (float)min, (float)max, (float)tempo );
	}
	
	public static float cosenoide(float min, float max, float tempo){
		return (float) ( (min + max) / 2 + ( max - min ) / 2 * Math.cos(tempo) );
	}
	
	
	public static float linear(float min, float max, float tempo){
		// tempo is clamped to [0,1]; in between, min 0 and max 10 at 0.5 give 5 here, 2.5 in
		// exponencial and 7.5 in desacelerante.
		if ( tempo<=0 ){}else if ( tempo >= 1 ){ min = max; }else{
			min += (max-min) * tempo;
		}
		
		return min;
	}
	
	public static float exponencial(float min, float max, float tempo){
		if ( tempo<=0 ){}else if ( tempo >= 1 ){ min = max; }else{
			min += (max-min) * tempo * tempo;
		}
		
		return min;
	}
	
	public static float desacelerante(float min, float max, float tempo){
		if ( tempo<=0 ){}else if ( tempo >= 1 ){ min = max; }else{
			min += (max-min) * ( 1-(1-tempo)*(1-tempo) );
		}
		
		return min;
	}
	
	public static float normalizarAnguloRadiano(float rad){
		// Java's % keeps the sign of rad, so results lie in (-2π, 2π): -7 gives about -0.72, not a
		// positive angle.
		return (float) (rad % ( Math.PI * 2 ));
	}
	
	public static float diferencaDeAngulosRadianos(float a, float b){
		float dif = Matematica.normalizarAnguloRadiano(a - b);
		// Shifting by 2π brings the difference near [-π, π], the shorter way round: a 0.1 and b
		// 6.2 give -6.1, then about 0.18.
		if( dif< -Math.PI ) dif += Math.PI * 2;
		if( dif>  Math.PI ) dif -= Math.PI * 2;
		return dif;
	}
	
	
	public static float[] somar(float [] a, float [] b ){ 
		// The length follows a; b needs at least as many elements, and extra ones in b are
		// ignored.
		float [] resultado = new float[a.length];
		for( int i=0; i<resultado.length; i++ ){
			resultado[i] = a[i] + b[i];
		}
		return resultado;
	}
	
	public static double [] somar(double [] a, double [] b ){ 
		double [] resultado = new double[a.length];
		for( int i=0; i<resultado.length; i++ ){
			resultado[i] = a[i] + b[i];
		}
		return resultado;
	}
	
	public static float [] multiplicar(float [] a, float [] b ){
		float [] resultado = new float[a.length];
		
		for( int i=0; i<resultado.length; i++ ){
			resultado[i] = a[i] * b[i];
		}
		
		return resultado;
	}
	
	public static double distancia(double dx, double dy){
		return Math.sqrt( dx*dx + dy*dy  );
	}
	
	public static float distancia(float dx, float dy){
		return (float) Math.sqrt( dx*dx + dy*dy  );
	}
	
	public static float distancia(float[] a, float[] b) {
	    float dx = Math.abs(a[0] - b[0]);
	    float dy = Math.abs(a[1] - b[1]);
	    float dz = Math.abs(a[2] - b[2]);

	    // Only the first three elements count: the x-y length is combined with z, so (0,0,0) to
	    // (3,4,12) gives 5, then 13.
	    double distx = distancia(dx, dy);
	    return (float) distancia(distx, dz);
	}
	
	public static float [] proporcao(float [] a, float [] b, float proporcao){
		
		float [] resultado = new float[a.length];
		
		for( int i=0; i<resultado.length; i++ ){
			// proporcao 0 gives a, 1 gives b and 0.5 the midpoint; it is not clamped, so values
			// outside 0..1 extrapolate.
			resultado[i] = a[i] * (1-proporcao)  +  b[i]*proporcao  ;
		}
		
		return resultado;
		
	}

}
