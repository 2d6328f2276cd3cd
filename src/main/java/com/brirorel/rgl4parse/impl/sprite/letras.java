/*
 * Strips surrounding quotes, maps each character to a cell on a 12x12 grid at construction, and
 * lays the cells out as a letter row in executarPos.
 */
package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.Utilitarios;

public class letras extends AcaoDeMapeamentoDeTextura{
	/**
	 * Each row in the static table holds 12 cells, so 'a' maps to 0, 'm' to 12, 'A' to 26, ' ' to
	 * 52 and '0' to 60.
	 */
	private static int[] posicoes=new int[256];
	String fonte;
	int q[];

	static{
		setarFileira(0,"abcdefghijkl",posicoes,12);
		setarFileira(1,"mnopqrstuvwx",posicoes,12);
		setarFileira(2,"yzABCDEFGHIJ",posicoes,12);
		setarFileira(3,"KLMNOPQRSTUV",posicoes,12);
		setarFileira(4,"WXYZ ",posicoes,12);
		setarFileira(5,"0123456789",posicoes,12);
		setarFileira(6,".,:;?!-\ufffd&",posicoes,12);
	}
	public letras(String b) {
		super();
		fonte=Utilitarios.cortaAspasSeTiver(b);
		
		q=new int[fonte.length()];
		for (int i=0;i<q.length;i++){
			q[i]=posicoes[fonte.charAt(i)];
		}
	}

	@Override
	public void executarPos(SpriteVivo s) throws Exception{
		s.grade(12,12);
		s.fileira(q,fileira.ESPACO_LETRAS_PADRAO,-0.5f);
	}
}
