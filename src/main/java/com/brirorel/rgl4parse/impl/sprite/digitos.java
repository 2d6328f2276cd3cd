/*
 * Turns digit text into cell indices on a 4x3 grid and lays them out as a row on the sprite in
 * executarPos.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;

public class digitos extends AcaoDeMapeamentoDeTextura{
	/**
	 * Shared character-to-cell table that the static block fills once; for example, '0' maps to 0,
	 * '4' to 4 and '9' to 9.
	 */
	private static int[] posicoes=new int[256];
	int q[];
	String fonte;

	float espacamento=fileira.ESPACO_LETRAS_PADRAO;

	static{
		setarFileira(0,"0123",posicoes,4);
		setarFileira(1,"4567",posicoes,4);
		setarFileira(2,"89H?",posicoes,4);
	}
	public digitos(String b) {
		fonte=b;
	}
	public digitos(String b,float espacamento) {
		this.fonte=b;
		this.espacamento=espacamento;
	}

	public void executarPos(SpriteVivo s) throws Exception {
		// The implementation may rewrite the text first; an unmapped character below 256 maps to
		// cell 0.
		fonte=Ambiente.implementacao().interceptarDefinicaoDeDigitos(s,fonte);

		q=new int[fonte.length()];
		for (int i=0;i<q.length;i++){
			q[i]=posicoes[fonte.charAt(i)];
		}
		s.grade(4,3);
		s.fileira(q,espacamento,-0.5f);
	}
}
