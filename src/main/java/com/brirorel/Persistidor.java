/*
 * Saves and loads named data as strings or bytes through RGL4Com files; both readers catch
 * failures and return null, while the writers let exceptions reach the caller.
 */
package com.brirorel;

import com.brirorel.rgl4com.RGL4Com;

public class Persistidor {

	public static String ler(String nome) throws Exception{
			
			String s = null;
			
			try{
				
				byte[] b = RGL4Com.abrirArquivo(nome);
				
				// Decoded with the platform default charset, the same one getBytes uses in gravar.
				s = new String( b );
			
			}catch(Exception e){}

			return s;
	}
	
	public static byte[] lerDados(String nome) throws Exception{
			
		byte[] bs = null;
		
		try{
			
			bs = RGL4Com.abrirArquivo(nome);
			
		}catch(Exception e){}

		return bs;
	}
	
	public static void gravar(String nome, String dados) throws Exception{

		RGL4Com.salvarArquivo( dados.getBytes(), nome );

	}
	
	public static void gravarDados(String nome, byte[] dados) throws Exception{
		
		RGL4Com.salvarArquivo( dados, nome );
		
	}
}
