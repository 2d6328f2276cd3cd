/*
 * Fixed per-build answers, read through Ambiente.implementacaoEstatica(). In the code shown,
 * versaoFree and admobAppPublisherID are used together to place banners. usaProfundidade gates
 * depth testing in SpriteRenderer, and obterCreditos fills the credits dialog.
 */
package com.brirorel.rgl4.implementacao;

/**
 * Definicoes fixas de uma versao do jogo: recursos, dificuldades, identificadores e opcoes do motor.
 */
public interface ImplementacaoEstatica {

	public int dificuldadeMinima();

	public int dificuldadeMaxima();

	public boolean ordemRecordsDecrescente();

	public int getScriptRawResourceId();

	public Class getDrawableClass();

	public Class getRawClass();

	public boolean carregarRemoto();

	public boolean temFisica();

	public boolean usaProfundidade();

	public boolean versaoFree();

	public String leadboltMY_LB_SECTION_ID();

	public String sendDroidAppKey();

	public String tapItAdPromptId();

	public String tapItAdInterstitialId();

	public String tapItAdBannerId();

	public String tapItAdVideoId();

	public String samsumgAdhubId();

	public String admobAppPublisherID();

	public String airpushAppKey();

	public String facebookId();

	public String obterCreditos();
}
