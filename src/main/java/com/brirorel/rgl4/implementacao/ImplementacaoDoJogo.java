/*
 * Gathers the input, scene, sprite, game and event listener interfaces into one type, which
 * Ambiente.implementacao() returns and the engine calls at its interception points. In the code
 * shown, JogoRGL4Generico asks it for ad requests. SpriteRenderer calls the inherited
 * transformarDoNadaAntes and transformarDoNada around each mesh item's camera and sprite
 * transform. What the remaining hooks return or change is decided by each game's implementation.
 */
package com.brirorel.rgl4.implementacao;

import com.brirorel.rgl4.EmissorDeParticulasVivo;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.cenas.tempo.CorteVivo;
import com.brirorel.rgl4.implementacao.interfaces.EventLifecycleGameListener;
import com.brirorel.rgl4.implementacao.interfaces.GameLifecycleGameListener;
import com.brirorel.rgl4.implementacao.interfaces.InputGameListener;
import com.brirorel.rgl4.implementacao.interfaces.SceneLifecycleGameListener;
import com.brirorel.rgl4.implementacao.interfaces.SceneLoadGameListener;
import com.brirorel.rgl4.implementacao.interfaces.SpriteLifecycleGameListener;
import com.brirorel.rgl4.implementacao.interfaces.SpriteLoadGameListener;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.parse.estrutura.Estrutura;
import com.brirorel.rgl4parse.parse.estrutura.Sprite;
import com.google.ads.AdRequest;

/**
 * A logica de um jogo: o motor chama estes ganchos ao carregar, desenhar, tocar e executar eventos.
 */
public interface ImplementacaoDoJogo extends InputGameListener, SceneLifecycleGameListener,
		SceneLoadGameListener, SpriteLifecycleGameListener, SpriteLoadGameListener,
		GameLifecycleGameListener, EventLifecycleGameListener {

	public String interceptarDefinicaoDeDigitos(SpriteVivo sp, String texto);

	public boolean interceptaReferenciaSpriteAceitar(TelaViva tela, ReferenciaAElemento ref);

	/**
	 * JogoRGL4Generico loads the returned request into every banner it creates, both in onCreate
	 * and in alertAd, and does so only in the free version.
	 */
	public AdRequest getAdRequest();

	public String obterChaveAplicacao();

	public String obterTituloDivisaoDeHighscores();

	public String obterPropositoAplicacao();

	/**
	 * Declared to throw, so an implementation may abort handling of a loaded structure with any
	 * checked exception.
	 */
	public void estruturaCarregada(Estrutura est) throws Exception;

	public void passoFisico(TelaViva tv);

	public void interceptarPassoDeContadorDeTempo(ContadorDeTempoVivo cont, TelaViva telaViva);

	public boolean debugFisica();

	public void interceptarInicioDeContadorDeTempo(CorteVivo destino);

	public void interceptarAtualizacaoDeVolume(boolean volume);

	public boolean colide(SpriteVivo s1, SpriteVivo s2);

	public void iniciaContato(SpriteVivo o1, SpriteVivo o2);

	public String obterDevInfo();

	public void interceptaEmissaoDeParticula(TelaViva telaViva, EmissorDeParticulasVivo emissor, SpriteVivo sv);

	public String interceptaEmissaoDeParticulaDefineReferenciaASprite(TelaViva telaViva, EmissorDeParticulasVivo emissor, Sprite spt);

	/**
	 * Declared to throw, like estruturaCarregada; callers must handle any exception it raises.
	 */
	public void interceptarSetup() throws Exception;

	public boolean interceptaToqueEmSpriteConfirma(SpriteVivo sprite);
}
