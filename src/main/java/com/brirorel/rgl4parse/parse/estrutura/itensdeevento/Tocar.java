/*
 * Parses a comma-separated play item and, when executed, passes the name, loop flag and volume to
 * the Musica instance.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.Musica;
import com.brirorel.rgl4parse.Utilitarios;
import com.brirorel.rgl4parse.medidas.Medidas;

/**
 * Play item in the form name[,loop[,volume]], e.g. "music,sim,0.5".
 */
public class Tocar {
	
	public String nome;
	public boolean loop;
	/**
	 * Volume stays 1.0 and loop stays false when the text leaves them out, as in "music".
	 */
	public float volume = 1.0f;
	
	public Tocar(String nm) throws Exception{
		String s[] = nm.split("\\,");
		
		nome= Utilitarios.cortaAspasSeTiver(s[0]);
		
		if(s.length>1)
			loop = Medidas.parseBoolean(s[1]);
		
		if(s.length>2)
			volume = Float.valueOf(s[2]);
		
		
	}
	public void executar() throws Exception{
		Musica.obterInstancia().tocar(nome,loop,volume);
		
	}
}
