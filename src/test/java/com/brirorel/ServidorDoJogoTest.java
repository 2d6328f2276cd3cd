/*
 * Exercises the game's server traffic against a GameServer started on this machine: score
 * submission and the high-score table, the Blue Pixel setup with balances, A/B test and survey,
 * and statistics and log upload. Before each test a Jogo activity is built and installed as
 * Ambiente.cont, and the server address is put in the system property rgl4com.servidor. Each test
 * starts the game's work on its own thread with emThread. It then answers the dialogs that work
 * raises through dialogo, responder and ok, and uses ate to run the main looper until the server
 * has received the expected messages.
 */
package com.brirorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.brirorel.biblioteca.JogoRGL4Generico;
import com.brirorel.highscores.Highscores;
import com.brirorel.highscores.Pontuacao;
import com.brirorel.highscores.RegistroDeHighscores;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.servicos.ServicoBluePixel;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rgl4.cena.custom.Definicoes;
import rgl4.cena.custom.ZentaLia;
import standin.gameserver.GameServer;

/** The game-server jobs, through the game's own classes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServidorDoJogoTest {

	/**
	 * A minimal game activity: an anonymous ZentaLia subclass as the implementation, static
	 * definitions whose versaoFree is true, and empty alertAd and share.
	 */
	public static class Jogo extends JogoRGL4Generico {
		public ImplementacaoDoJogo obterImplementacao() {
			// A new instance on each call.
			return new ZentaLia() {};
		}

		public ImplementacaoEstatica obterImplementacaoEstatica() {
			return new Definicoes() {
				public boolean versaoFree() {
					return true;
				}
			};
		}

		public void alertAd() {
		}

		public void share() {
		}
	}

	private GameServer servidor;
	private Jogo jogo;

	@Before
	public void iniciar() throws Exception {
		servidor = new GameServer();
		// start() returns the value the game reads from this property to find its server, so it
		// must be set before the activity is built.
		System.setProperty("rgl4com.servidor", servidor.start());
		jogo = Robolectric.buildActivity(Jogo.class).get();
		Ambiente.cont = jogo;
		Ambiente.definirImplementacoes(jogo);
	}

	@After
	public void parar() {
		// Stopping the server and clearing the property lets the next test start its own server.
		servidor.stop();
		System.clearProperty("rgl4com.servidor");
		ServicoBluePixel.instalado = false; // the setup is this test's: later tests start without it
	}

	@Test
	public void recordeEnviadoNomeGuardadoTabelaLidaETabelaMalFeitaRecusada() throws Exception {
		// The cast holds because Jogo.obterImplementacao returns a ZentaLia subclass.
		ZentaLia zentaLia = (ZentaLia) Ambiente.implementacao();
		zentaLia.pontos = 300;
		// Run off the test thread, so this thread stays free to find and answer the name prompt
		// the send raises.
		emThread(() -> zentaLia.enviarRecordes());
		responder(dialogo("Score: 300"), "ana");
		// the fetch when the singleton was made and the one after the score; a fetch holds the
		// singleton's lock until its answer is read
		ate(() -> servidor.received("highscora").size() == 2);
		// Entering and leaving the lock at once acts as a barrier: it gets through only after the
		// fetch holding the lock has read its answer.
		synchronized (Highscores.obterInstancia()) {
		}
		List<String> recordes = servidor.received("highscores");
		assertEquals(1, recordes.size());
		// The fields must come in this order. device_id is optional and may be empty, user_name is
		// the typed name and pais comes out as US.
		assertTrue(recordes.get(0), recordes.get(0).matches("valor:300;jogo:DH-Release;versaojogo:1;tag:Demo1;dificuldade:0;(device_id:[^;]*;)?user_name:ana;pais:US"));
		RegistroDeHighscores tabela = Highscores.obterInstancia().registro;
		// For every period the first entry is the score just sent. The next index is empty, so
		// each period holds only that one score.
		for (int periodo = 0; periodo < RegistroDeHighscores.PERIODOS; periodo++) {
			Pontuacao p = tabela.obterHighscore(0, 0, periodo);
			assertEquals("ana", p.jogador);
			assertEquals("US", p.pais);
			assertEquals(300, p.valor);
			assertTrue(!tabela.obterHighscore(1, 0, periodo).existe());
		}

		// the name is kept for the next prompt; a name with "=" makes the table answer malformed
		emThread(() -> Highscores.obterInstancia().enviar("5", "0", "Demo1"));
		AlertDialog segundo = dialogo("Score: 5");
		// The prompt's field starts with the name given last time.
		assertEquals("ana", ((EditText) shadowOf(segundo).getView()).getText().toString());
		responder(segundo, "x=y");
		ate(() -> servidor.received("highscora").size() == 3);
		synchronized (Highscores.obterInstancia()) {
		}
		// The second score still reaches the server. The malformed table answer leaves the same
		// registro object in place rather than replacing it.
		assertEquals(2, servidor.received("highscores").size());
		assertSame(tabela, Highscores.obterInstancia().registro);
	}

	@Test
	public void setupBalancesOuroTesteABEPesquisa() throws Exception {
		// The constructor runs its setup on another thread. join waits for it to end before the
		// checks.
		Thread inicio = emThread(() -> new ServicoBluePixel());
		inicio.join();
		assertTrue(ServicoBluePixel.instalado);
		// The 4 comes from the server's balances for this key.
		assertEquals(4, ServicoBluePixel.selecionarBalanceInt("inimigos_por_onda", "1"));
		assertTrue(ServicoBluePixel.info().contains("gold:100"));

		// The server's choice for the test, not the value passed in, is returned.
		assertEquals("game2", ServicoBluePixel.selecionarTesteAB("musica", "game0"));
		// Two results are reported but only one message arrives, and it carries convertido:true,
		// so the first report is the one sent.
		ServicoBluePixel.informarResultadoTesteAB("musica", true);
		ServicoBluePixel.informarResultadoTesteAB("musica", false);
		List<String> ab = servidor.received("escolherOpABTest");
		assertEquals(1, ab.size());
		assertTrue(ab.get(0), ab.get(0).contains(";chave:musica;valor:game2;") && ab.get(0).contains(";convertido:true;"));

		// alertAd leads to a chain of four dialogs: the survey request, a choice list answered
		// with its first item, a text question answered "more", and a thanks.
		Ambiente.alertAd();
		ok(dialogo("Please may you answer the Blue Pixel survey about this game?"));
		shadowOf(dialogo("How do you like Dead House?")).clickOnItem(0);
		responder(dialogo("What should we add?"), "more");
		ok(dialogo("Thanks!"));
		ate(() -> servidor.received("responderSurvey").size() == 1);
		String resposta = servidor.received("responderSurvey").get(0);
		assertTrue(resposta, resposta.contains(";chave:dh1;") && resposta.endsWith(";resposta:muito@6d6f7265"));
	}

	@Test
	public void excessaoECargaDeTelaComoEstatisticasELinhaDeLog() throws Exception {
		// Loading the screen "menu" records a t=2 statistic with d=menu, then a t=17 exception
		// whose message names the screen.
		new JogoView(jogo, null, jogo).carregar("menu");
		Logador.println("Menu: entrando 3");
		// The bodies are joined in order, and (?s) lets .* cross newlines, so the t=2 entry must
		// come before the t=17 one.
		ate(() -> String.join("", servidor.received("estatisticas")).matches("(?s).*,t=2,m=\\d+,d=menu\\).*"
				+ ",t=17,m=\\d+,d=java.lang.Exception: Tentando carregar tela pelo nome menu.*"));
		// other tests' threads may still be sending to the server the setting names
		assertTrue(servidor.received("estatisticas").stream().anyMatch(e -> e.startsWith("jogo=DH1-Release-Free-Producao;device=")));
		// The log upload carries the printed line on a line of its own, along with the current
		// execution id.
		ate(() -> servidor.received("log").stream().anyMatch(l -> l.contains("\nMenu: entrando 3\n")
				&& l.contains(";EXEC=" + Estatisticas.idExecAtual + ";\n")));
	}

	/**
	 * Lets lambdas throw checked exceptions. On the thread they are rethrown unchecked, which ends
	 * only that thread, so the test then fails by timing out in ate.
	 */
	private interface Trabalho {
		void fazer() throws Exception;
	}

	/** The work on a thread of its own, as the game runs it off the UI thread. */
	private static Thread emThread(Trabalho t) {
		Thread thread = new Thread(() -> {
			try {
				t.fazer();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	/** Runs the UI thread's queue until the condition holds (at most 60 s). */
	private static void ate(BooleanSupplier condicao) throws Exception {
		// At 10 ms of sleep per round, 6000 rounds give about 60 s before the assertion fails.
		for (int i = 0; !condicao.getAsBoolean(); i++) {
			assertTrue("timed out", i < 6000);
			// Running the main looper shows queued dialogs and delivers posted callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The alert dialog showing with this title or message. */
	private static AlertDialog dialogo(String texto) throws Exception {
		// A one-slot array, because the lambda can only assign through an effectively final
		// reference. If several dialogs match, the last one shown wins.
		AlertDialog[] achado = new AlertDialog[1];
		ate(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// "" + turns a null title or message into "null", so equals never sees null.
				if (d instanceof AlertDialog && d.isShowing() && (texto.equals("" + shadowOf((AlertDialog) d).getTitle())
						|| texto.equals("" + shadowOf((AlertDialog) d).getMessage()))) {
					achado[0] = (AlertDialog) d;
				}
			}
			return achado[0] != null;
		});
		return achado[0];
	}

	/** Types the text in the dialog's field and presses its positive button. */
	private static void responder(AlertDialog d, String texto) {
		((EditText) shadowOf(d).getView()).setText(texto);
		ok(d);
	}

	private static void ok(AlertDialog d) {
		// After the click, the main looper is idled so that work posted by the button's handler
		// runs before returning.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
