/*
 * Keeps one shared instance that fetches the online high-score table in the background, submits
 * new scores, and shows the online board in a dialog. Fetching and sending each run on their own
 * thread after a one-second sleep. Both call synchronized methods, so a fetch and a send on the
 * same instance never overlap. A successful fetch replaces the public registro, so readers may
 * find it null or stale at any moment. Requests go through RGL4Com.enviaServidor as
 * semicolon-separated key:value strings.
 */
package com.brirorel.highscores;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.Persistidor;
import com.brirorel.biblioteca.R;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4com.RGL4Com;
import com.brirorel.rgl4parse.Utilitarios;

public class Highscores{
	/**
	 * Lazily created singleton; the first obterInstancia call also starts the first fetch.
	 */
	private static Highscores est;
	public RegistroDeHighscores registro;

	/**
	 * Construction kicks off a background fetch, so registro stays null until the server answers
	 * and parsing succeeds.
	 */
	private Highscores() {
		buscar(); 
	}
	
	public static Highscores obterInstancia() {
		if (est==null)
			est = new Highscores();
		return est;
	}

	/**
	 * Asks the player for a name, remembers it, then on a background thread submits the score,
	 * refreshes the cached table and opens the online board. If reading or writing the saved name
	 * fails, the failure is only recorded and the prompt still runs, with a null default.
	 */
	public void enviar(String valor, String dificuldade, String tag) {
		//tem que pegar o nome do jogador aqui... inclusive carregar pois ele eh o mesmo pro jogo inteiro
		String jatem = null;
		try {
			jatem = Persistidor.ler("highscores_username");
		} catch (Exception e1) {
			ConcentradorDeExcessoes.adicionar(e1);
		}
		try {
			// Looper.prepare throws when the thread already has a Looper, which is why its
			// exception is ignored here.
			Looper.prepare();
		} catch (Exception e) {}
		// The previously saved name is offered as the default answer.
		final String user_name = Ambiente.lerEntrada("Score: "+valor, "Input your name to record your score online :)", 8, jatem);
		try {
			Persistidor.gravar("highscores_username", user_name);
		} catch (Exception e1) {
			ConcentradorDeExcessoes.adicionar(e1);
		}
		// The steps run in order: submit, re-fetch, display. buscar starts its own thread, so the
		// display does not wait for the refreshed registro. Any exception in this thread is
		// swallowed.
		new Thread(){public void run(){
			try {
				sleep(1000);
				tentarEnviarDeFato(valor, tag, dificuldade, user_name);
				buscar();
				exibirOnlineHighscoresWeb();
			} catch (Exception e){}
		}}.start();
	}

	/**
	 * Can be called from any thread: the worker thread only posts to the UI thread, where the
	 * dialog and WebView are built. The page query carries the game identifier, the minimum and
	 * maximum difficulty, and the sort order, asc or desc, as in tentarObterHighscoresDeFato.
	 */
	public static void exibirOnlineHighscoresWeb() {
		new Thread(){public void run(){ Ambiente.cont.runOnUiThread(new Runnable() { public void run() {
			try {
				AlertDialog.Builder alert = new AlertDialog.Builder(Ambiente.cont);
				alert.setTitle("High Scores");
				WebView wv = new WebView(Ambiente.cont);
				
				wv.getSettings().setJavaScriptEnabled(true);

				wv.loadUrl("https://www.scores.example/score.html?jogo="+identHighscores()+"&difmn="+Ambiente.implementacaoEstatica().dificuldadeMinima()+"&difmx="+Ambiente.implementacaoEstatica().dificuldadeMaxima()+"&ordem="+(Ambiente.implementacaoEstatica().ordemRecordsDecrescente() ? "desc" : "asc"));
				alert.setView(wv);
				alert.show();
				Ambiente.alertAd();
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}});}}.start();
	}

	/**
	 * Builds a cancelable Dialog from the webviewdialog layout and casts its root view to WebView,
	 * so that layout must have a WebView as its root.
	 */
	private static void exibirOnlineHighscoresWeb2() {
		new Thread(){public void run(){ Ambiente.cont.runOnUiThread(new Runnable() { public void run() {
			try {
				Dialog dialog = new Dialog(Ambiente.cont);
				LayoutInflater inflater = (LayoutInflater)Ambiente.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vi = inflater.inflate(R.layout.webviewdialog, null);
				dialog.setContentView(vi);
				dialog.setTitle("High Scores");
				dialog.setCancelable(true);
				WebView wb = (WebView) vi;
				wb.getSettings().setJavaScriptEnabled(true);
				wb.loadUrl("www.google.com.br");
				dialog.show();
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}});}}.start();
	}

	/**
	 * Fire-and-forget refresh; registro changes later, or not at all if the request fails.
	 */
	public void buscar() {
		new Thread() { public void run(){
			try {
				sleep(1000);
				tentarObterHighscoresDeFato();
			} catch (Exception e) {}
		}}.start();
	}

	synchronized private void tentarObterHighscoresDeFato() {
		ImplementacaoEstatica implementacaoEstatica = Ambiente.implementacaoEstatica();
		int quantos = 10;
		if (quantos<1) return;
		// For example, a descending game with difficulties 1 to 3 sends
		// jogo:<id>;ordem:desc;quantos:10;difmn:1;difmx:3.
		String dados = "jogo:"+identHighscores()+";ordem:"+ (implementacaoEstatica.ordemRecordsDecrescente() ? "desc" : "asc") + ";quantos:" + quantos + ";difmn:"+implementacaoEstatica.dificuldadeMinima()+";difmx:"+implementacaoEstatica.dificuldadeMaxima();

		try {
			String retorno = RGL4Com.enviaServidor("highscora", dados);
			// Only a reply starting with 200; is accepted, and everything after those four
			// characters is the payload. Fetch failures are recorded through adicionarSemProblema
			// rather than adicionar.
			if (retorno==null||retorno.indexOf("200;") != 0)
				throw new Exception("Nao pode obter highscores de "+retorno);
			// The payload holds one slash-separated block per difficulty and period, so
			// difficulties 1 to 3 must give 3*3 = 9 blocks. RegistroDeHighscores checks the same
			// count again.
			String [] splita = Utilitarios.splitaForcado(retorno.substring(4), "/");
			if (splita.length != dificuldades()*RegistroDeHighscores.PERIODOS)
				throw new Exception("Nao foi obtida quantidade correta de informacoes:"+splita.length);
			// registro is replaced only on full success; on any failure the previous record is kept.
			registro = new RegistroDeHighscores(splita);
		} catch (Exception sem_problema) {ConcentradorDeExcessoes.adicionarSemProblema(sem_problema);};
	}
	
	/**
	 * Counts the difficulty levels inclusively, so minimum 1 and maximum 3 give 3.
	 */
	public int dificuldades() {
		ImplementacaoEstatica imp = Ambiente.implementacaoEstatica();
		return (imp.dificuldadeMaxima()-imp.dificuldadeMinima()+1);
	}
	/**
	 * Builds a key:value record of the score, game, version, tag, difficulty, device, player and
	 * language code, then sends it. A null reply counts as a refusal and is recorded.
	 */
	synchronized private void tentarEnviarDeFato(String valor, String tag, String dificuldade, String user_name) {
		String s = "";
		try {
			String	device_id= 	Estatisticas.deviceId();
			String  jogo= 		identHighscores();
			String  versaojogo= ""+Ambiente.versaoAplicacao();

			s = tentarAdicionarColuna(valor, "valor", s);
			s = tentarAdicionarColuna(jogo, "jogo", s);
			s = tentarAdicionarColuna(versaojogo, "versaojogo", s);
			s = tentarAdicionarColuna(tag, "tag", s);
			s = tentarAdicionarColuna(dificuldade, "dificuldade", s);
			s = tentarAdicionarColuna(device_id, "device_id", s);
			s = tentarAdicionarColuna(user_name, "user_name", s);
			s = tentarAdicionarColuna(Estatisticas.obterCodigoLinguaMelhorQueTiver(), "pais", s);
			
			if (RGL4Com.enviaServidor("highscores", s) == null)
				throw new Exception("Servidor recusou o highscore "+s);
		} catch (Exception e) {ConcentradorDeExcessoes.adicionar(e);}
	}
	private static String identHighscores() {
		return Estatisticas.identHighscores();
	}

	/**
	 * Appends nome:valor to s, adding a semicolon only when s already has content; null or empty
	 * values are skipped. For example, "" with valor 120 gives valor:120, and then jogo x gives
	 * valor:120;jogo:x. When valor is skipped, s is returned unchanged, even if it is null.
	 */
	private String tentarAdicionarColuna(String valor, String nome, String s) {
		if (valor!=null && valor.length()>0) {
			if (s==null)
				s = "";
			if (s.length()>0)
				s+=";";
			s += nome + ":"+valor;
		}
		return s;
	}
}
