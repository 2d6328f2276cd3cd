package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.JogoView;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4parse.ReferenciaAElemento;

/**
 * Creating an element has two phases: executarPre builds the instance and executarPos places it on
 * the screen.
 */
public abstract class Elemento {

	/**
	 * Executa o elemento interpretado criando uma nova instancia do mesmo
	 */
	public Object executar(JogoView view,TelaViva tela,ReferenciaAElemento ref) throws Exception{
		Object o=executarPre(view,tela,ref);
		executarPos(view,tela,ref,o);
		return o;
	}
	
	/**
	 * Cria uma instancia do elemento interpretado
	 */
	public abstract Object executarPre(JogoView view,TelaViva tela,ReferenciaAElemento ref) throws Exception;
	
	/**
	 * Aloca uma instancia na tela viva com todos os atributos necessarios preenchidos
	 */
	public abstract void executarPos(JogoView view,TelaViva tela,ReferenciaAElemento ref,Object o) throws Exception;
	
}
