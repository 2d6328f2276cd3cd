package com.brirorel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.Settings;

import com.brirorel.rgl4.TelasVivas;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4com.RGL4Com;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Coleta as estatisticas desta execucao como registros Estatistica, numerados em ordem.
 */
public class Estatisticas {

	/**
	 * Identifica esta execucao do jogo; cada registro a leva.
	 */
	public static long idExecAtual = System.currentTimeMillis();

	/**
	 * Created lazily by obterInstancia under the class lock, so a process holds one instance at
	 * most.
	 */
	private static Estatisticas instancia;

	private final ArrayList<Estatistica> registros = new ArrayList<Estatistica>();
	/**
	 * Ids start at 0 and rise by one per record. Both fields are guarded by this.
	 */
	private int proximoId = 0;

	public static synchronized Estatisticas obterInstancia() {
		if (instancia == null)
			instancia = new Estatisticas();
		return instancia;
	}

	/**
	 * Lock that lets only one send run at a time. It is separate from this, so registrar never
	 * waits on the network.
	 */
	private final Object envio = new Object();
	/**
	 * Count of records the server has accepted. It only grows, and only after a non-null reply, so
	 * records from a failed send go out again with the next batch.
	 */
	private int enviados = 0;

	/**
	 * Todo registro passa por aqui, e dele sai para o servidor numa thread propria.
	 */
	synchronized void registrar(int tipo, String dados) {
		// The id and the list position are set under the same lock, so list order always matches
		// id order.
		registros.add(new Estatistica(tipo, dados, proximoId++));
		// Every record starts a thread. Concurrent threads queue on envio, and later ones find
		// nothing new and skip the call.
		new Thread() { public void run() { enviar(); } }.start();
	}

	/**
	 * Manda ao servidor, como "estatisticas", a identificacao e os registros ainda nao mandados, um
	 * por linha; se falhar, ficam para o proximo envio. Um envio por vez, sem prender o registrar.
	 */
	private void enviar() {
		synchronized (envio) {
			try {
				// Works on a snapshot, so registrar can keep adding while this send runs.
				List<Estatistica> todos = registros();
				StringBuilder sb = new StringBuilder(getIdent());
				for (Estatistica e : todos.subList(enviados, todos.size()))
					sb.append("\n").append(e);
				// No call is made when nothing is new. enviados moves to the snapshot size, so
				// records added during the send stay pending.
				if (enviados < todos.size() && RGL4Com.enviaServidor("estatisticas", sb.toString()) != null)
					enviados = todos.size();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Os registros coletados ate agora, em ordem.
	 */
	public synchronized List<Estatistica> registros() {
		// A copy, so callers never see or cause concurrent changes.
		return new ArrayList<Estatistica>(registros);
	}

	public void excessao(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		registrar(Estatistica.EXCESSAO, sw.toString());
	}

	public void cargaTela(String tela) {
		registrar(Estatistica.CARGA_TELA, tela);
	}

	public void descargaTela(String tela) {
		registrar(Estatistica.DESCARGA_TELA, tela);
	}

	public void gpu(GL10 gl) {
		// Joined as vendor/renderer/version.
		registrar(Estatistica.GPU, gl.glGetString(GL10.GL_VENDOR) + "/" + gl.glGetString(GL10.GL_RENDERER) + "/" + gl.glGetString(GL10.GL_VERSION));
	}

	public void projecao(String proj) {
		registrar(Estatistica.PROJECAO, proj);
	}

	public void tempo(TelasVivas telas) {
		registrar(Estatistica.FPS, "" + telas.fps);
	}

	public void tamanhoTela(double largura, double altura) {
		// Both are doubles, so this reads like 480.0x800.0.
		registrar(Estatistica.TAMANHO_TELA, largura + "x" + altura);
	}

	public void morte() {
		// A death carries no data.
		registrar(Estatistica.MORTE, null);
	}

	/**
	 * O appID do jogo; antes da atividade existir, so a chave da aplicacao.
	 */
	public static String identJogo() {
		try {
			return Ambiente.appID();
		} catch (Exception e) {
			// Reached when Ambiente.appID throws, as it does before the activity exists.
			return Ambiente.implementacao().obterChaveAplicacao();
		}
	}

	public static String identHighscores() {
		return Ambiente.implementacao().obterChaveAplicacao() + "-" + Ambiente.implementacao().obterTituloDivisaoDeHighscores();
	}

	public static String getIdent() {
		// Shape: jogo=<id>;device=<ANDROID_ID>;user=<account or empty>.
		return "jogo=" + identJogo() + ";device=" + deviceId() + ";user=" + userAccount();
	}

	public static String deviceId() {
		return Settings.Secure.getString(Ambiente.cont.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A primeira conta do aparelho, ou vazio se nenhuma e visivel.
	 */
	public static String userAccount() {
		Account[] contas = AccountManager.get(Ambiente.cont).getAccounts();
		return contas.length > 0 ? contas[0].name : "";
	}

	/**
	 * O pais do idioma, ou o proprio idioma quando nao ha pais.
	 */
	public static String obterCodigoLinguaMelhorQueTiver() {
		Locale l = Locale.getDefault();
		// pt_BR gives "BR"; a bare "pt" gives "pt".
		return l.getCountry().length() > 0 ? l.getCountry() : l.getLanguage();
	}
}
