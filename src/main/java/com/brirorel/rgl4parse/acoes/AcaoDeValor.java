/*
 * Holds an expression string and resolves it through Medidas on each read, giving numbers by index
 * or a boolean.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4.VariavelControlada;
import com.brirorel.rgl4parse.medidas.Medidas;

public class AcaoDeValor extends Acao{

	private String expressao = null;
	private double[] valor = null;
	
	public AcaoDeValor(VariavelControlada variavel, String valor) {
	}

	public AcaoDeValor(String expressao) throws Exception{
		this.expressao = expressao;		
	}

	public double valor() throws Exception{
		return valor(0);
	}
	public boolean valorBool() throws Exception{
		return Medidas.parseBoolean(expressao);
	}
	
	/**
	 * Resolves the expression again on every call and stores the result in valor; reading index 1
	 * needs at least two resolved values.
	 */
	public double valor(int index) throws Exception{
		valor = Medidas.resolverValor(expressao);
		return valor[index];
	}
	
	
	@Override
	public String toString() {
		String nome="Valor ???";
		try{
		nome = "Valor "+expressao+" = "+ valor();
		}catch(Throwable t) {
			
		}
		return nome;
	}
	
}
