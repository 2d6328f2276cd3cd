/*
 * Keyword strings of the game script language, compared with case-sensitive equals by the parsing
 * classes.
 */
package com.brirorel.rgl4parse;

public class Constantes {
	public static final String MOV = "mov";
	public static final String EXECUTAR = "executar";
	public static final String LOOP = "loop";
	public static final String IMEDIATO="imediato";
	public static final String ORDEM="ordem";
	public static final String SE = "se";
	public static final String QUANDO = "quando";
	public static final String TECLA = "tecla";
	public static final String TOQUE = "toque";
	public static final String TEMPO = "tempo";
	public static final String MENSAGEM = "mensagem";
	public static final String VIBRAR = "vibrar";
	public static final String PROG = "prog";
	public static final String TOCAR = "tocar";
	public static final String PARAR = "parar";
	public static final String COMPOSITO = "composito";
	/**
	 * One word with no spaces, unlike the "linhas do tempo" section header that Parser reads.
	 */
	public static final String LINHA_DO_TEMPO = "linhadotempo";
	/**
	 * SPRITE, COMPOSITO, LINHA_DO_TEMPO and this are the only type prefixes
	 * ReferenciaAElementoFactory accepts and ResolvedorDeReferencias resolves.
	 */
	public static final String EMISSOR_DE_PARTICULAS = "emissor";
	public static final String SPRITE = "sprite";
	public static final String PRECARREGAR = "precarregar";
	public static final String FECHAR = "fechar";
	public static final String DESCARREGAR = "descarregar";
	public static final String CARREGAR = "carregar";
	public static final String MOVIMENTO_INICIO = "movimentoInicio";
	public static final String MOVIMENTO_FIM = "movimentoFim";
}
