/*
 * Splits a definition around "=" with Par, keeping Par's a part as the attribute name and building
 * an Atributo from its b part.
 */
package com.brirorel.rgl4parse.parse.estrutura.itensdeevento;

import com.brirorel.rgl4.atributos.Atributo;
import com.brirorel.rgl4parse.Par;

public class Quando {

	
	public String atributo;
	public Atributo valor_condicao;
	
	//definicao é tipo: id=coisas.atual ou "gatinho=true"
	public Quando(String definicao) throws Exception{
		
		Par cc = new Par( definicao , "=");
		
		atributo=cc.a;
		valor_condicao=new Atributo(cc.b);
		
		
	}
	
}
