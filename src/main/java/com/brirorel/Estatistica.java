/*
 * Holds one recorded event: a type code from the constants below, an optional text payload and an
 * id. It also keeps the creation time and the execution id current when the event was made.
 * Instances are serializable and print as a compact tuple.
 */
package com.brirorel;

import java.io.Serializable;

public class Estatistica implements Serializable
{
	public static final int NASCIMENTO         		= 0;
	public static final int MORTE           		= 1;
	public static final int CARGA_TELA				= 2;
	public static final int DESCARGA_TELA			= 3;
	public static final int FREE_MEM				= 4;
	public static final int VERSAO_ANDROID			= 5;
	public static final int LOCALE					= 7;
	
	public static final int PONTUACAO				= 8;
	public static final int CHAMADO_SAIR			= 9;
	public static final int CHAMADO_DIFICULDADE		= 10;
	public static final int CHAMADO_INICIAR			= 11;
	public static final int CHAMADO_DESISTIR		= 12;
	public static final int FIM_JOGO				= 13;
	public static final int ACERTO_JOGO				= 14;
	public static final int ERRO_JOGO				= 15;
	public static final int FPS						= 16;
	public static final int EXCESSAO				= 17;
	public static final int NAO_DEFINIDO			= 18;
	public static final int MANUFACTURER			= 19;
	public static final int MODEL					= 20;
	public static final int ANDROID_ID				= 21;
	public static final int FINGERPRINT				= 22;
	public static final int LICENCA_NAO_PERMITIR	= 23;
	public static final int LICENCA_PERMITIR		= 24;
	public static final int TAMANHO_TELA			= 25;
	public static final int PROJECAO				= 26;
	public static final int GPU						= 27;
	public static final int EMAIL					= 28;
	
	/**
	 * These defaults never survive construction, because both constructors overwrite tipo and id.
	 */
	public int tipo = NAO_DEFINIDO;
	public int id = -1;
	public String dados = null;
	long milis;
	long idExec;
	
	public Estatistica(int tipo, String dados, int id)
	{
		// Time and execution id are captured here, so the event keeps the run it was made in even
		// if Estatisticas.idExecAtual changes later.
		this.milis = Temporizador.currentTimeMillis();
		this.idExec = Estatisticas.idExecAtual;
		this.tipo = tipo;
		this.dados = dados;
		this.id = id;
	}
	
	public Estatistica(int tipo, int id)
	{
		this(tipo, null, id);
	}
	
	public String toString()
	{
		// Example: idExec 3, id 5, tipo 8, milis 1000 and no data print as
		// (id=3/5,t=8,m=1000,d=null).
		return "(id="+idExec+"/"+id+",t="+tipo+",m="+milis+",d="+dados+")";
	}
}
