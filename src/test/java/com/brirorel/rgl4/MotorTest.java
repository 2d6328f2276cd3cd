/*
 * Drives the engine under Robolectric: most tests parse motor.rgl4 into an Estrutura, load it into
 * gl.view, then send touches and wait on frames before checking screens, sprites, sound, dialogs,
 * physics and parsing. Every test must create gl, because the @After check calls gl.parar() and
 * then reads the exceptions TesteGL collected. Musica, Atributos, Persistidor and Ambiente are
 * reached through static calls, so the tests share them rather than owning them. gl.aguardar waits
 * for a condition to hold; gl.esperar waits a number of milliseconds while frames keep running.
 */
package com.brirorel.rgl4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.brirorel.Musica;
import com.brirorel.Persistidor;
import com.brirorel.TesteGL;
import com.brirorel.movimentos.curvas.Linear;
import com.brirorel.rgl4.atributos.Atributo;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.HandleSet;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4.shading.SpriteRenderer;
import com.brirorel.rgl4com.RGL4Com;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.rgl4parse.parse.estrutura.Estrutura;
import com.brirorel.rlg4.g3d.loader.obj.ModeloObj;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jbox2d.dynamics.World;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The engine's jobs on the script motor.rgl4, with TesteGL standing in for the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class MotorTest {
	/**
	 * Set by each test, either directly or through carregarScript, and stopped and checked after
	 * it.
	 */
	TesteGL gl;

	/**
	 * Stops the GL loop before reading its exceptions, so nothing is added while the list is read.
	 * Comparing with "[]" as a string makes a failure print the exceptions themselves.
	 */
	@After
	public void semExcessoes() {
		gl.parar();
		assertEquals("[]", gl.excessoes().toString());
	}

	/**
	 * Reads motor.rgl4 from this class's package among the test resources.
	 */
	static String script() throws Exception {
		return RGL4Com.convertStreamToString(MotorTest.class.getResourceAsStream("motor.rgl4"));
	}

	/**
	 * TesteGL is created before parsing and loading, because gl.view must exist to receive the
	 * Estrutura. The Estrutura is returned so callers can compare it with Ambiente.est.
	 */
	Estrutura carregarScript() throws Exception {
		gl = new TesteGL();
		Estrutura est = Parser.parse(script());
		gl.view.carregar(est);
		return est;
	}

	TelaViva tela(String nome) {
		return gl.view.telas.obterTela(nome);
	}

	@Test
	public void leScriptERecusaOInvalido() throws Exception {
		gl = new TesteGL();
		Estrutura est = Parser.parse(script());
		assertEquals("a", est.telas.s[0].nome);
		assertEquals(5, est.obterTela("a").as.length);
		assertEquals(2, est.obterTela("b").as.length);
		// Each malformed script must make Parser.parse throw. fail() raises an AssertionError,
		// which is an Error and not an Exception, so the empty catch does not swallow it.
		for (String ruim : new String[] {"[eventos] e { tecla } [telas] t { sprite/s() }", "[sprites] s { view:bola } [telas] t { sprite/x() }"})
			try {
				Parser.parse(ruim);
				fail(ruim);
			} catch (Exception esperado) {
			}
	}

	@Test
	public void carregaPrecarregaEDescarregaTelas() throws Exception {
		Estrutura est = carregarScript();
		assertSame(est, Ambiente.est);
		TelaViva a = tela("a");
		assertEquals(3, a.sprites.lista().size());
		for (SpriteVivo s : a.sprites)
			assertNotNull(s.meshItem.mBitmap);
		// Loading screen a is expected to have bound the textures "bola" and "black".
		assertTrue(Index.jaBindou("bola") && Index.jaBindou("black"));
		gl.view.precarregar("c");
		assertNotNull(tela("c"));
		gl.view.descarregar("a");
		assertNull(tela("a"));
		// Unloading is expected to drop the screen from gl.view.telas and also clear the
		// TelaViva's own o field.
		assertNull(a.o);
	}

	@Test
	public void toqueEArrasteChegamAoSpriteCerto() throws Exception {
		List<MediaPlayer> tocadores = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created from here on, so the test can find the player that
		// Musica creates.
		ShadowMediaPlayer.setCreateListener((mp, sombra) -> tocadores.add(mp));
		carregarScript();
		SpriteVivo botao = tela("a").obterSpriteVivoNome("botao");
		Atributos.atributo("cor", "verde");
		// A touch at (0.5, 0) on screen a must not load c. The touch at (0, 0) hits botao, which
		// sets cor to azul, loads b, moves botao, shows an "ola" dialog, vibrates for 40, starts
		// one looping sound and leaves a file starting with "bola" in the cache directory.
		gl.tocar(0.5, 0);
		assertNull(tela("c"));
		gl.tocar(0, 0);
		assertEquals("azul", Atributos.valorString("cor"));
		assertNotNull(tela("b"));
		gl.aguardar(() -> botao.x() > 0.05);
		gl.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("ola", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(40, shadowOf((Vibrator) gl.atividade.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		gl.aguardar(() -> tocadores.size() == 1 && tocadores.get(0).isPlaying());
		assertTrue(tocadores.get(0).isLooping());
		assertTrue(Arrays.toString(gl.atividade.getCacheDir().list()), gl.atividade.getCacheDir().list()[0].startsWith("bola"));

		// The same point touched again, now that b is loaded, swaps b for c.
		gl.tocar(0.5, 0);
		assertNull(tela("b"));
		assertNotNull(tela("c"));

		// Recorded calls are cleared so that only this gesture's callbacks are checked. retainAll
		// keeps the touch callbacks in the order they arrived, and the drag must not report a
		// plain "toque".
		TesteGL.chamadas.clear();
		gl.tocar(MotionEvent.ACTION_DOWN, -0.4, -0.6);
		gl.tocar(MotionEvent.ACTION_MOVE, 0.2, -0.6);
		gl.tocar(MotionEvent.ACTION_UP, 0.2, -0.6);
		List<String> toques = new ArrayList<String>(TesteGL.chamadas);
		toques.retainAll(Arrays.asList("toque", "toqueDown", "arraste", "finalizaArraste", "toqueUp"));
		assertEquals(Arrays.asList("toqueDown", "arraste", "finalizaArraste", "toqueUp"), toques);
	}

	@Test
	public void somParadoTocaDeNovo() throws Exception {
		List<MediaPlayer> tocadores = new ArrayList<MediaPlayer>();
		// EMULATE makes the shadow player reject calls made in the wrong player state the way a
		// device does. That way, playing again after parar must go through a valid sequence of
		// calls.
		ShadowMediaPlayer.setCreateListener((mp, sombra) -> {
			sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			tocadores.add(mp);
		});
		gl = new TesteGL();
		Musica.obterInstancia().tocar("bola");
		gl.aguardar(() -> tocadores.size() == 1 && tocadores.get(0).isPlaying());
		Musica.obterInstancia().parar("bola");
		Musica.obterInstancia().tocar("bola");
		// The newest player is checked because playing again may create another one.
		gl.aguardar(() -> tocadores.get(tocadores.size() - 1).isPlaying());
		Musica.obterInstancia().parar("bola");
	}

	@Test
	public void quadrosAvancamTempoMovimentosFisicaEParticulas() throws Exception {
		carregarScript();
		TelaViva a = tela("a");
		ContadorDeTempoVivo relogio = a.obterContadorDeTempoVivoNome("relogio");
		// Both cuts of the relogio timeline must be reached, "dois" and then "um", before the mesh
		// of numero is checked.
		gl.aguardar(() -> relogio.emCorte("dois"));
		gl.aguardar(() -> relogio.emCorte("um"));
		assertEquals(24, a.obterSpriteVivoNome("numero").meshItem.mVerticesBuffer.limit());

		SpriteVivo botao = a.obterSpriteVivoNome("botao");
		// The acceleration is set again after 200 ms, which chains two accelerations, as the y
		// check below expects.
		botao.sy.definirAceleracao(1);
		gl.esperar(200);
		botao.sy.definirAceleracao(1);
		botao.sz.mover(new Linear(), 10, 0.2f);
		gl.esperar(300);
		// Two chained accelerations of 1 over half a second move it about 0.13 units.
		assertTrue("" + botao.y(), botao.y() > 0 && botao.y() < 0.5);
		assertEquals(10, botao.z(), 0);

		// pisca(400) makes botao blink. Sampling draw() for 300 ms must return both true and
		// false, and 200 ms later, past the 400, draw() must return true again.
		botao.pisca(400);
		Set<Boolean> desenhos = new HashSet<Boolean>();
		for (long fim = System.currentTimeMillis() + 300; System.currentTimeMillis() < fim;)
			desenhos.add(botao.draw(null, null));
		assertEquals(2, desenhos.size());
		gl.esperar(200);
		assertTrue(botao.draw(null, null));

		EmissorDeParticulasVivo fogo = a.obterEmissorDeParticulasVivoNome("fogo");
		// After 650 ms the lit emitter must hold at least two particles. Later every particle and
		// every faisca sprite must be gone.
		fogo.ligar();
		gl.esperar(650);
		assertTrue("" + fogo.particulas.size(), fogo.particulas.size() >= 2);
		gl.aguardar(() -> fogo.particulas.isEmpty() && a.obterSpritesVivosNome("faisca").isEmpty());

		gl.view.carregar("b");
		TelaViva b = tela("b");
		SpriteVivo peso = b.obterSpriteVivoNome("peso");
		// habilitado turns the simulation of b's world on and off. The weight must fall while it
		// is on and stay put while it is off.
		b.mundo().habilitado = true;
		gl.aguardar(() -> peso.y() < -0.1);
		b.mundo().habilitado = false;
		gl.esperar(1000);
		double y = peso.y();
		b.mundo().habilitado = true;
		// Waits for at least three new frames after the world is enabled again, so the return from
		// the pause is simulated before y is checked.
		long q = gl.quadros;
		gl.aguardar(() -> gl.quadros > q + 2);
		// The paused second is not simulated on return: ten steps at once would drop it about 1 unit.
		assertEquals(y, peso.y(), 0.2);
		b.mundo().habilitado = false;
		// The world and both counts are taken before the removal. Removal happens later, so the
		// test waits for peso to be gone, then expects one body fewer in the jbox2d World and in
		// the mundo's bodies list.
		World mundo = peso.bodi.getWorld();
		int corpos = mundo.getBodyCount();
		int listados = b.mundo().bodies.size();
		b.remover(peso);
		gl.aguardar(() -> b.obterSpriteVivoNome("peso") == null);
		assertEquals(corpos - 1, mundo.getBodyCount());
		assertEquals(listados - 1, b.mundo().bodies.size());
	}

	@Test
	public void desenhaOSpriteOndeOToqueOAcha() throws Exception {
		carregarScript();
		// A one-element array lets the anonymous renderer hand the matrix it sees back to the
		// test.
		float[][] mvp = new float[1][];
		// Overriding desenhar captures the model-view-projection matrix without issuing any GL
		// draw.
		new SpriteRenderer() {
			protected void desenhar(HandleSet h, Matrixes m, MeshItem mi) {
				mvp[0] = m.mvp().clone();
			}
		}.draw(new HandleSet(), gl.camera(), tela("a").obterSpriteVivoNome("botao"));
		float[] canto = new float[4];
		// The sprite's local corner (0.5, 0.5) is transformed and divided by w to give normalized
		// coordinates. Taking 0.2 over a half-width of 0.5 gives 0.4, and 0.2 over a half-height
		// of 400/480 ≈ 0.833 gives 0.24.
		Matrix.multiplyMV(canto, 0, mvp[0], 0, new float[] {0.5f, 0.5f, 0, 1}, 0);
		// The corner is 0.2 units right and up; the screen is 1 unit wide and 800/480 units high.
		assertEquals(0.4, canto[0] / canto[3], 1e-4);
		assertEquals(0.24, canto[1] / canto[3], 1e-4);
	}

	@Test
	public void modeloObjDosRecursosRaw() throws Exception {
		carregarScript();
		gl.view.carregar("b");
		SpriteVivo caixa = tela("b").obterSpriteVivoNome("caixa");
		// The box model has two mesh items: the front has 6 indices, which is two triangles, and
		// the back has 3, which is one. They share one texture id, which must be positive.
		MeshItem frente = caixa.meshItems[0], verso = caixa.meshItems[1];
		assertEquals(6, frente.mNumOfIndices);
		assertEquals(3, verso.mNumOfIndices);
		float[] v = new float[18];
		frente.mVerticesBuffer.get(v);
		// Eighteen floats are six xyz vertices, one for each index of the front: two triangles
		// covering a unit square at z = 0.
		assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0}, v, 0);
		assertTrue(frente.mBitmap > 0);
		assertEquals(frente.mBitmap, verso.mBitmap);
	}

	@Test
	public void somDeNomeCurtoTocaESemVolumeDadoFicaNoDoTocador() throws Exception {
		List<MediaPlayer> tocadores = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, sombra) -> tocadores.add(mp));
		// no raw resource has a short name: the sound is the server's, kept in the app's files
		ImplementacaoEstatica locais = TesteGL.definicoes();
		// The proxy passes every call on to the local definitions except carregarRemoto, which
		// returns true.
		gl = new TesteGL(TesteGL.jogo(), (ImplementacaoEstatica) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ImplementacaoEstatica.class},
				(p, m, a) -> m.getName().equals("carregarRemoto") ? (Object) true : m.invoke(locais, a)));
		// Stores the raw "bola" sound under ab.ogg among the persisted data, where the short name
		// "ab" will find it.
		Persistidor.gravarDados("ab.ogg", RGL4Com.getBytes(RGL4Com.obterRawStream("bola")));
		Musica.obterInstancia().tocar("ab");
		gl.aguardar(() -> tocadores.size() == 1 && tocadores.get(0).isPlaying());
		// Playing "ab" a second time uses the same player and sets its left volume to 1.
		assertTrue(shadowOf(tocadores.get(0)).getLeftVolume() >= 0);
		Musica.obterInstancia().tocar("ab");
		gl.aguardar(() -> shadowOf(tocadores.get(0)).getLeftVolume() == 1);
		Musica.obterInstancia().parar("ab");
	}

	@Test
	public void pausaComSomLigadoNaoGuardaODesligado() throws Exception {
		gl = new TesteGL();
		// After onPause with sound on, getSomLigado reports false, while the value stored under
		// "ligado" stays "1".
		Musica.obterInstancia().ligarSom();
		Musica.obterInstancia().onPause();
		assertFalse(Musica.obterInstancia().getSomLigado());
		// a process killed while paused starts with the sound on
		assertEquals("1", Persistidor.ler("ligado"));
		Musica.obterInstancia().onResume();
	}

	@Test
	public void entradaFechadaPeloVoltarTerminaAEspera() throws Exception {
		gl = new TesteGL();
		String[] entrada = new String[1];
		// lerEntrada blocks until its dialog is closed, so it runs on its own thread while the
		// test presses back. Closing the dialog that way must end the thread with an empty string.
		Thread leitura = new Thread(() -> entrada[0] = Ambiente.lerEntrada("Nome", "?"));
		leitura.start();
		gl.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		gl.aguardar(() -> !leitura.isAlive());
		assertEquals("", entrada[0]);
	}

	@Test
	public void atributoIgualPeloTexto() throws Exception {
		gl = new TesteGL();
		Atributos.atributo("porta", "aberta");
		// A stored value matches an Atributo with the same text and fails to match one with other
		// text.
		assertTrue(Atributos.ehOuNaoEh("porta", new Atributo("aberta")));
		assertFalse(Atributos.ehOuNaoEh("porta", new Atributo("fechada")));
	}

	@Test
	public void coresRGBAPorVertice() throws Exception {
		gl = new TesteGL();
		MeshItem m = new MeshItem();
		// Fifteen floats are five xyz vertices, and a single RGBA colour is repeated for each
		// vertex: 5 × 4 = 20 floats in the colour buffer.
		Mesh.setVertices(m, new float[15]);
		m.setColors(1, 0, 0, 1);
		assertEquals(20, m.mColorBuffer.limit());
	}

	@Test
	public void leSecaoVaziaEModeloSemGrupo() throws Exception {
		gl = new TesteGL();
		// An empty [compositos] section placed before the other sections must not stop the parse.
		Estrutura est = Parser.parse("[compositos]\n[telas] t { sprite/s() }\n[sprites] s { view:bola }");
		assertEquals("t", est.telas.s[0].nome);
		// teststages1_2: a triangle with no group line before its usemtl and face
		ModeloObj semGrupo = new ModeloObj(null, "teststages1_2");
		assertEquals(3, semGrupo.indices(0).length);
	}
}
