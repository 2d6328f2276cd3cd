package com.brirorel.dead.house.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import com.brirorel.Estatistica;
import com.brirorel.Estatisticas;
import com.brirorel.JogoView;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part for the launcher activity under Robolectric (see PLAN.md): reports GL ES
 * 2.0, gives MediaPlayer media info, creates the activity and runs a thread in place of the GL
 * thread (the view's JogoRenderer gets surface created, surface changed to a phone-sized surface,
 * then frames, with a no-op GL10). It also tells what the program showed since the last call.
 */
public class Hospedeiro {
	public static final int LARGURA = 480, ALTURA = 800;

	public final ZentaLia atividade;
	private volatile boolean rodando = true;
	private volatile long quadros;
	private final int registrosAntes = Estatisticas.obterInstancia().registros().size();
	private int registrosVistos = registrosAntes, dialogosVistos = ShadowDialog.getShownDialogs().size(), torradasVistas;
	private String telasVistas = "";

	public Hospedeiro() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<ZentaLia> controlador = Robolectric.buildActivity(ZentaLia.class);
		ConfigurationInfo ci = new ConfigurationInfo();
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) controlador.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
		atividade = controlador.setup().get();
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class}, (p, m, a) -> null);
		final JogoView.JogoRenderer renderer = ReflectionHelpers.getField(atividade.view, "mRenderer");
		new Thread(() -> {
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, LARGURA, ALTURA);
			while (rodando) {
				renderer.onDrawFrame(gl);
				quadros++;
				dormir(5);
			}
		}).start();
		aguardar(() -> quadros > 0);
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	public void aguardar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 20000;
		while (!condicao.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fim);
			shadowOf(Looper.getMainLooper()).idle();
			dormir(10);
		}
	}

	/** Waits the given milliseconds of real time, running the main looper. */
	public void esperar(long ms) {
		long fim = System.currentTimeMillis() + ms;
		aguardar(() -> System.currentTimeMillis() >= fim);
	}

	/** A tap at (x, y) in pixels of the surface. */
	public void tocar(float x, float y) {
		long t = SystemClock.uptimeMillis();
		atividade.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		atividade.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** What the program showed since the last call: screens with their sprites, dialogs, toasts, exceptions. */
	public List<String> mostrado() {
		List<String> r = new ArrayList<String>();
		StringBuilder telas = new StringBuilder();
		for (TelaViva tv : new ArrayList<TelaViva>(atividade.view.telas.telas)) {
			telas.append("screen " + tv.tela.nome + ", sprites:");
			for (SpriteVivo sv : tv.sprites)
				telas.append(" " + sv.ref.nome + " (x " + String.format("%.3f", sv.sx.valor()) + ")");
		}
		if (!telas.toString().equals(telasVistas))
			r.add(telasVistas = telas.toString());
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (Dialog d : dialogos.subList(dialogosVistos, dialogos.size()))
			r.add(d instanceof AlertDialog ? "dialog" + texto(" ", shadowOf((AlertDialog) d).getTitle()) + ":" + texto(" ", shadowOf((AlertDialog) d).getMessage())
					+ texto(" showing ", shadowOf((AlertDialog) d).getView() != null ? shadowOf((AlertDialog) d).getView().getClass().getSimpleName() : null)
					: "dialog " + d.getClass().getSimpleName());
		dialogosVistos = dialogos.size();
		List<Toast> torradas = shadowOf(atividade.getApplication()).getShownToasts();
		for (Toast t : torradas.subList(torradasVistas, torradas.size()))
			r.add("toast: " + ReflectionHelpers.getField(shadowOf(t), "text").toString().replace("\n", " | "));
		torradasVistas = torradas.size();
		Intent i;
		while ((i = shadowOf(atividade).getNextStartedActivity()) != null)
			r.add("started: " + i + (i.hasExtra(Intent.EXTRA_INTENT) ? " " + i.getParcelableExtra(Intent.EXTRA_INTENT) + " " + ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) : ""));
		for (String e : excessoes(registrosVistos))
			r.add("exception: " + e);
		registrosVistos = Estatisticas.obterInstancia().registros().size();
		return r;
	}

	private static String texto(String antes, CharSequence s) {
		return s == null || s.length() == 0 ? "" : antes + s;
	}

	/** The exceptions reported through ConcentradorDeExcessoes since this host started. */
	public List<String> excessoes() {
		return excessoes(registrosAntes);
	}

	private static List<String> excessoes(int desde) {
		List<String> r = new ArrayList<String>();
		List<Estatistica> registros = Estatisticas.obterInstancia().registros();
		for (Estatistica e : registros.subList(desde, registros.size()))
			if (e.tipo == Estatistica.EXCESSAO)
				r.add(e.dados);
		return r;
	}

	public void parar() {
		rodando = false;
	}

	static void dormir(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
