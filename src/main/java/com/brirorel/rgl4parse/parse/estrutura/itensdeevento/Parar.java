/*
 * Stores a name passed through Utilitarios.cortaAspasSeTiver and, when executed, asks the Musica
 * instance to stop it.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.Musica;
import com.brirorel.rgl4parse.Utilitarios;

public class Parar {
	
	public String nome;
	
	public Parar(String nm) throws Exception{
		nome=Utilitarios.cortaAspasSeTiver(nm);
	}
	public void executar() throws Exception{
		Musica.obterInstancia().parar(nome);
		
	}
}
