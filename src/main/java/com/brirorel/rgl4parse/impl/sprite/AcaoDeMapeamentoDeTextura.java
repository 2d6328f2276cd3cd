package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4parse.acoes.Acao;

public abstract class AcaoDeMapeamentoDeTextura extends Acao{
	static void setarFileira(int linha,String string,int[] posicoes,int tamLinha) {
		// Characters past tamLinha are ignored, so a row string never spills into the next row.
		for (int i=0;i<string.length() && i<tamLinha;i++) {
			//i é a coluna
			//linha é a linha
			int pos=linha*tamLinha+i;
			// Maps a character code to its cell index; the modulo keeps any code inside the table,
			// e.g. row 2, column 1 of width 4 gives 9.
			posicoes[string.charAt(i)%(posicoes.length)]=pos;
		}
	}

}
