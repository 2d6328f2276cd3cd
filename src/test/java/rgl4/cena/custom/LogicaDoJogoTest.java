package rgl4.cena.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.EditText;

import com.brirorel.Estatistica;
import com.brirorel.Estatisticas;
import com.brirorel.Musica;
import com.brirorel.Persistidor;
import com.brirorel.TesteGL;
import com.brirorel.dead.house.machine.Inimigo;
import com.brirorel.dead.house.machine.Tiro;
import com.brirorel.dead.house.machine.ZentaLiaBattleState;
import com.brirorel.dead.house.machine.ZentaLiaView;
import com.brirorel.fisicas.rgl4.Mundo;
import com.brirorel.highscores.Highscores;
import com.brirorel.rgl4.Mesh;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.cenas.tempo.referencias.VaiPara;
import com.brirorel.rgl4com.RGL4Com;
import com.brirorel.rgl4parse.Parser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jbox2d.dynamics.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.GameServer;

/**
 * Dead House's jobs through ZentaLia as the engine calls it, on the script jogo.rgl4 (house, HUD
 * screen "tela", menu_jogo), with the game server stand-in taking the scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rgl4.cena.custom")
public class LogicaDoJogoTest {
	GameServer servidor;
	TesteGL gl;
	ZentaLia jogo = new rgl4.cena.custom.free.ZentaLia();
	List<Throwable> soltas = new ArrayList<Throwable>();
	/**
	 * Captured at construction and restored in semExcessoes, so later tests get the previous
	 * handler back.
	 */
	Thread.UncaughtExceptionHandler antes = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void carregar() throws Exception {
		// an exception no thread catches would end the app on Android
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> soltas.add(e));
		servidor = new GameServer();
		System.setProperty("rgl4com.servidor", servidor.start());
		gl = new TesteGL(jogo, new rgl4.cena.custom.free.Definicoes());
		gl.view.carregar(Parser.parse(RGL4Com.convertStreamToString(getClass().getResourceAsStream("jogo.rgl4"))));
		gl.view.carregar("menu_jogo");
		gl.view.carregar("tela");
	}

	@After
	public void semExcessoes() {
		// Cleanup runs before the asserts, so a failing assert does not leave the server, property
		// or handler behind for later tests.
		gl.parar();
		servidor.stop();
		System.clearProperty("rgl4com.servidor");
		Thread.setDefaultUncaughtExceptionHandler(antes);
		ReflectionHelpers.setStaticField(Highscores.class, "est", null); // made by this test's score
		assertEquals("[]", gl.excessoes().toString());
		assertEquals("[]", soltas.toString());
	}

	TelaViva tela(String nome) {
		return gl.view.telas.obterTela(nome);
	}

	void apertar(String nome) {
		SpriteVivo s = tela("menu_jogo").obterSpriteVivoNome(nome);
		// Taps at the sprite's current position, so a button that moved is still hit.
		gl.tocar(s.x(), s.y());
	}

	/** The options key advances the house's timeline into the battle cuts. */
	ZentaLiaBattleState iniciarBatalha() {
		apertar("opcoes");
		// The battle is ready when the timeline is in luta and tela holds a spider composite.
		gl.aguardar(() -> tela("house").obterContadorDeTempoVivoNome("movimento").emCorte("luta") && !tela("tela").obterCompositosVivosNome("spider").isEmpty());
		SpriteVivo shot = tela("menu_jogo").obterSpriteVivoNome("botao_shot");
		// Waits until the shot button has faded in past 0.1 before the test presses it.
		gl.aguardar(() -> shot.transparencia.valor() > 0.1);
		return ZentaLia.dbs;
	}

	AlertDialog dialogo(String texto) {
		AlertDialog[] achado = new AlertDialog[1];
		// Every shown dialog is scanned on each try. It matches by title or message, and the last
		// match wins.
		gl.aguardar(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && (texto.equals("" + shadowOf((AlertDialog) d).getTitle()) || texto.equals("" + shadowOf((AlertDialog) d).getMessage())))
					achado[0] = (AlertDialog) d;
			return achado[0] != null;
		});
		return achado[0];
	}

	/** Answers the name prompt; the score reaches the server, then the table is fetched and shown. */
	void enviarRecorde(String pontos) {
		AlertDialog nome = dialogo("Score: " + pontos);
		((EditText) shadowOf(nome).getView()).setText("ana");
		nome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		gl.aguardar(() -> servidor.received("highscores").size() == 1);
		// The record must carry the score as valor and the typed name as user_name.
		assertTrue(servidor.received("highscores").get(0).matches("valor:" + pontos + ";.*;user_name:ana;.*"));
		dialogo("High Scores");
		gl.aguardar(() -> recebidos().lastIndexOf("highscora") > recebidos().indexOf("highscores")); // a table fetched after the send
	}

	/** The kinds of record the server got, in the order it got them. */
	List<String> recebidos() {
		synchronized (servidor) {
			// Read while holding the lock on servidor.
			return ReflectionHelpers.<List<String[]>>getField(servidor, "received").stream().map(r -> r[0]).collect(Collectors.toList());
		}
	}

	@Test
	public void batalhaTiroAcertoMortePontosDanoEFimDaOnda() throws Exception {
		ZentaLiaBattleState dbs = iniciarBatalha();
		TelaViva tela = tela("tela");
		apertar("botao_shot"); // charges
		gl.esperar(100);
		apertar("botao_shot"); // fires a weak shot, charges the next
		gl.aguardar(() -> dbs.qualAcertado != null);
		Inimigo aranha = dbs.qualAcertado;
		assertEquals(Inimigo.tipos.SPIDER, aranha.tipo);
		assertTrue("" + aranha.life, aranha.life > 0 && aranha.life < 100); // 50, doubled by dif2
		SpriteVivo barra2 = tela.obterSpriteVivoNome("barra2");
		gl.aguardar(() -> barra2.visivel());
		assertEquals(3, barra2.quadro);
		// the hit is shown for 4 units of the battle clock (x5 real time, x2 by dif2), then cleared
		assertTrue(aranha.tempoUltimoDano > 0);
		gl.aguardar(() -> !barra2.visivel());
		// The hit mark clears at least 4 clock units after the hit, and the battle state is still
		// the same object.
		assertTrue(dbs.tempo >= aranha.tempoUltimoDano + 4 && ZentaLia.dbs == dbs);

		// One touch: 1 − 0.1 × 2 = 0.8.
		gl.aguardar(() -> jogo.life < 1);
		assertEquals(0.8, jogo.life, 1e-6); // one touch costs 0.1 x dif
		assertEquals(1, dbs.ultimoTiro().power(), 0);
		apertar("botao_shot");
		gl.aguardar(() -> jogo.pontos > 0);
		// 55 − 2 × 5 = 45, the score sent below.
		assertEquals(55 - 2 * 5, jogo.pontos, 0);
		assertTrue(aranha.life <= 0);

		// the wave is over: the score is sent, the battle dropped and the timeline moves on
		enviarRecorde("45");
		gl.aguardar(() -> ZentaLia.dbs == null && tela("house").obterContadorDeTempoVivoNome("movimento").emCorte("depois"));
		assertTrue(tela.obterSpritesVivosNome("aranha1").isEmpty());
		gl.esperar(100); // past the dead enemy's own removal, 2 s after the kill
	}

	/** The "entra" cut loads menu_jogo, with art not yet made into a texture, while frames go on. */
	@Test
	public void entraCarregaOMenuDoJogoSemPararOsQuadros() throws Exception {
		gl.view.descarregar("menu_jogo");
		// Dropping the cached bitmap makes the cut load that art again while frames run.
		ReflectionHelpers.<Map<?, ?>>getStaticField(Mesh.class, "bitmapsCarregados").remove("menucreditos"); // opcoes' art
		Map<String, Object> caminho = ReflectionHelpers.getField(tela("house").adicionarSprite("ways1", "sprite/ways1()").modelo, "grupos");
		// Adds A2_C1_1 and C1 to ways1's model as the existing frente and verso groups.
		caminho.put("A2_C1_1", caminho.get("frente"));
		caminho.put("C1", caminho.get("verso"));
		ContadorDeTempoVivo movimento = tela("house").obterContadorDeTempoVivoNome("movimento");
		new VaiPara("entra").executar(movimento);
		gl.aguardar(() -> tela("menu_jogo") != null);
		long quadros = gl.quadros;
		// Twenty frames after the load, the timeline is still in entra and menu_jogo is loaded
		// only once.
		gl.aguardar(() -> gl.quadros > quadros + 20);
		assertTrue(movimento.emCorte("entra"));
		assertEquals(1, gl.view.telas.telas.stream().filter(t -> t.tela.nome.equals("menu_jogo")).count());
	}

	@Test
	public void tipoDoTiroSegueOAtributoSpell() throws Exception {
		ZentaLiaBattleState dbs = iniciarBatalha();
		apertar("botao_shot");
		Tiro energia = dbs.ultimoTiro();
		assertEquals(Tiro.tipos.ENERGY, energia.tipo);
		apertar("fogo_spell");
		apertar("scroll");
		assertFalse(energia.ativo);
		assertEquals(Tiro.tipos.FIRE, dbs.ultimoTiro().tipo);
		assertEquals("fogo", dbs.ultimoTiro().sprite.ref.nome);
		apertar("outro_spell"); // any other spell is frost
		apertar("scroll");
		assertEquals(Tiro.tipos.FROST, dbs.ultimoTiro().tipo);
		assertEquals("gelo", dbs.ultimoTiro().sprite.ref.nome);
	}

	@Test
	public void inventarioGanhaTrocaEUsaItens() throws Exception {
		gl.view.carregar("itens"); // its cuts item1, item2, item1
		// Integer.valueOf(2).equals tolerates a null quantos while the items are still arriving.
		gl.aguardar(() -> Integer.valueOf(2).equals(jogo.inventario.view.quantos));
		assertEquals(1, jogo.inventario.view.tipo);
		SpriteVivo itemup = tela("tela").obterSpriteVivoNome("itemup");
		gl.aguardar(() -> itemup.transparencia.valor() > 0); // another item can be chosen
		apertar("proximo");
		assertEquals(2, jogo.inventario.view.tipo);
		// Item 2 raises life by 0.3: 0.5 → 0.8.
		jogo.life = 0.5f;
		apertar("usar");
		assertEquals(0.8, jogo.life, 1e-6);
		assertEquals("ef2", jogo.efeitoSprite.ref.nome);
		assertEquals(1, jogo.inventario.view.tipo); // the last 2 is spent
		assertFalse(jogo.inventario.view.temProximo);
		apertar("usar");
		assertEquals(1, jogo.life, 0);
		assertEquals(Integer.valueOf(1), jogo.inventario.view.quantos);
	}

	@Test
	public void somLigaDesligaFicaGuardadoEMudaOBotao() throws Exception {
		SpriteVivo botao = tela("tela").obterSpriteVivoNome("botao_som");
		// Waits until some player has been given a volume.
		gl.aguardar(() -> !volumes().isEmpty());
		assertTrue(Musica.obterInstancia().getSomLigado());
		gl.tocar(botao.x(), botao.y());
		assertFalse(Musica.obterInstancia().getSomLigado());
		assertEquals("0", Persistidor.ler("ligado"));
		assertEquals(2, botao.quadro);
		// Sound off sets every given volume to 0. Sound on sets them to 100.
		assertTrue(volumes().toString(), volumes().stream().allMatch(v -> v == 0));
		gl.tocar(botao.x(), botao.y());
		assertTrue(Musica.obterInstancia().getSomLigado());
		assertEquals("1", Persistidor.ler("ligado"));
		assertEquals(3, botao.quadro);
		assertTrue(volumes().toString(), volumes().stream().allMatch(v -> v == 100));
	}

	/** The volumes of Musica's players that were given one. */
	static List<Float> volumes() {
		List<Float> r = new ArrayList<Float>();
		for (Object t : ReflectionHelpers.<Map<?, ?>>getStaticField(Musica.class, "tocadores").values())
			if (ReflectionHelpers.<Float>getField(t, "volume") != -1)
				r.add(shadowOf(ReflectionHelpers.<MediaPlayer>getField(t, "mp")).getLeftVolume());
		return r;
	}

	@Test
	public void valorEEfeitos() throws Exception {
		TelaViva tela = tela("tela");
		SpriteVivo marca = tela.obterSpriteVivoNome("marca");
		assertEquals(6 - 4, marca.x(), 0); // x:$c6
		assertEquals(0, marca.y(), 0); // y:$x
		apertar("efeito_4");
		assertFalse(tela.obterSpriteVivoNome("ef4").habilitado());
		apertar("efeito_3"); // the effect without the burst
		assertTrue(tela.obterSpriteVivoNome("ef3").habilitado());
		// -1 means no burst has started.
		assertEquals(-1, jogo.efeitoInicio);
		apertar("efeito_2"); // the effect and a burst of copies
		gl.aguardar(() -> jogo.efeitoSprite.tag == 10);
		for (SpriteVivo copia : tela.obterSpritesVivosNome("ef2"))
			assertTrue(copia.habilitado());
	}

	@Test
	public void morteTerminaOJogoEnviaOsPontosERecomeca() throws Exception {
		iniciarBatalha();
		TelaViva casa = tela("house");
		jogo.pontos = 30;
		jogo.life = 0.1f;
		long mortes = mortes();
		// At 0.1 life one spider touch ends the game. Life is then -999, and one death is
		// recorded.
		gl.aguardar(() -> jogo.life == -999); // the spider touches
		assertEquals(mortes + 1, mortes());
		enviarRecorde("30");
		// In the free version the demo notice follows the scores, and its OK restarts the game.
		dialogo(DEMO).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A new house screen instance appears, and tela and menu_jogo are gone.
		gl.aguardar(() -> tela("tela") == null && tela("menu_jogo") == null && tela("house") != null && tela("house") != casa);
		assertEquals(1, jogo.life, 0);
		assertEquals(0, jogo.pontos, 0);
		assertNull(ZentaLia.dbs);
	}

	static long mortes() {
		return Estatisticas.obterInstancia().registros().stream().filter(e -> e.tipo == Estatistica.MORTE).count();
	}

	static final String DEMO = "This is just a demo, we are working hard to release the full version of this game.\n\n"
			+ "Please let us know about your comments or suggestions.\n\nThanks for playing!";

	/** A pause that ends within a step leaves the rest of that step; each later step moves for its own time. */
	@Test
	public void inimigoParadoAndaDepoisOTempoDeCadaPasso() {
		// A view proxy that answers null to every call, so the battle runs with no screen.
		ZentaLiaBattleState batalha = new ZentaLiaBattleState((ZentaLiaView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ZentaLiaView.class}, (p, m, a) -> null));
		Inimigo aranha = new Inimigo(batalha, Inimigo.tipos.SPIDER); // speed 1
		batalha.adicionarInimigo(aranha);
		aranha.tempoParado = 0.3f;
		batalha.passar(0.5f);
		// Of the 0.5 s, 0.3 s are paused, so at speed 1 it moves 0.2.
		assertEquals(Inimigo.MAX_POSITION - 0.2, aranha.position, 1e-5);
		batalha.passar(1);
		// The next 1 s is fully moved: 0.2 + 1 = 1.2.
		assertEquals(Inimigo.MAX_POSITION - 1.2, aranha.position, 1e-5);
	}

	/** Every exit in the house's area table leads to an area of the table, named in Area. */
	@Test
	public void saidasDasAreasLevamAAreasDaTabela() {
		ZentaLiaState casa = new ZentaLiaState();
		for (ZentaLiaState.AreaConexao area : casa.areas_lista)
			for (ZentaLiaState.AreaConexao destino : area.destinos) {
				// A null destination fails, with the source area as the message.
				assertNotNull(area.fonte, destino);
				// valueOf throws if the sigla is not an Area name.
				ZentaLiaState.Area.valueOf(destino.sigla);
			}
	}

	/** A dead enemy's parts leave the world between its steps: none goes while a step holds the world. */
	@Test
	public void inimigoMortoSaiDoMundoEntreOsPassos() throws Exception {
		iniciarBatalha();
		new VaiPara("dif2").executar(tela("house").obterContadorDeTempoVivoNome("movimento")); // a second spider
		gl.aguardar(() -> tela("tela").obterCompositosVivosNome("spider").size() == 2);
		apertar("botao_shot"); // charges
		gl.esperar(600);
		apertar("botao_shot"); // a full shot kills the nearer spider
		gl.aguardar(() -> jogo.pontos > 0);
		Mundo mundo = tela("tela").mundo();
		World world = ReflectionHelpers.getField(mundo, "world");
		int corpos = world.getBodyCount();
		synchronized (mundo) { // as the world's step holds it
			// While the lock is held for longer than TEMPO_SUMIDA_PARTE, the body count must not
			// change.
			gl.esperar(ZentaLia.TEMPO_SUMIDA_PARTE + 1000);
			assertEquals(corpos, world.getBodyCount());
		}
		gl.aguardar(() -> world.getBodyCount() == corpos - 2); // its two parts
	}
}
