package com.brirorel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.MotionEvent;

import com.brirorel.biblioteca.JogoRGL4Generico;
import com.brirorel.dead.house.free.R;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4parse.medidas.Medidas;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part under Robolectric (see PLAN.md): reports GL ES 2.0, gives MediaPlayer media
 * info, sets up a game activity as Ambiente.cont with the given implementations and a JogoView (or
 * launches a real game activity, which does that itself), and runs a thread in place of the GL
 * thread: the view's JogoRenderer gets surface created, surface changed to LARGURA x ALTURA, then frames (which drain JogoView.bitmapsParaCarregar and give
 * texture ids), with a no-op GL10. Call parar() at the end.
 */
public class TesteGL {
	public static final int LARGURA = 480, ALTURA = 800;

	/** The ImplementacaoDoJogo methods that jogo() was called with, in order. */
	public static final List<String> chamadas = Collections.synchronizedList(new ArrayList<String>());

	static ImplementacaoDoJogo jogo;
	static ImplementacaoEstatica definicoes;

	public static class Atividade extends JogoRGL4Generico {
		public ImplementacaoDoJogo obterImplementacao() { return jogo; }
		public ImplementacaoEstatica obterImplementacaoEstatica() { return definicoes; }
		public void alertAd() {}
		public void share() {}
	}

	/**
	 * This is initialised before the constructor body, so only exceptions reported after the
	 * harness starts are counted.
	 */
	private final int registrosAntes = Estatisticas.obterInstancia().registros().size();

	public final JogoRGL4Generico atividade;
	public final JogoView view;
	private JogoView.JogoRenderer renderer;
	public volatile long quadros;
	private volatile boolean rodando = true;

	public TesteGL() {
		this(jogo(), definicoes());
	}

	public TesteGL(ImplementacaoDoJogo jogo, ImplementacaoEstatica definicoes) {
		// These are set before the activity is built, because Atividade hands them out when asked.
		TesteGL.jogo = jogo;
		TesteGL.definicoes = definicoes;
		chamadas.clear();
		atividade = hospedar(Robolectric.buildActivity(Atividade.class)).get();
		Ambiente.cont = atividade;
		Ambiente.definirImplementacoes(atividade);
		// The view is made by hand because the built activity is never created.
		view = atividade.view = new JogoView(atividade, null, atividade);
		rodarGL(view.new JogoRenderer(atividade, view.telas));
	}

	/** Launches the game activity as the host does (create, start, resume), GL on the view's own renderer. */
	public TesteGL(Class<? extends JogoRGL4Generico> classe) {
		// setup() runs create, start and resume, so the activity builds its own view and renderer.
		atividade = hospedar(Robolectric.buildActivity(classe)).setup().get();
		view = atividade.view;
		rodarGL(ReflectionHelpers.getField(view, "mRenderer"));
	}

	/** GL ES 2.0 reported to the activity before it creates its view, and media info for MediaPlayer. */
	private static <A extends JogoRGL4Generico> ActivityController<A> hospedar(ActivityController<A> controlador) {
		// Every data source reports as 100 ms long and prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ConfigurationInfo ci = new ConfigurationInfo();
		// 0x20000 puts major version 2 in the high 16 bits and minor version 0 in the low ones.
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) controlador.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
		return controlador;
	}

	private void rodarGL(final JogoView.JogoRenderer renderer) {
		// Every GL10 call returns null: void calls do nothing, and a call with a primitive result
		// would fail on unboxing.
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class}, (p, m, a) -> null);
		this.renderer = renderer;
		new Thread(() -> {
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, LARGURA, ALTURA);
			// The loop draws about one frame per 5 ms until parar(). This thread is the only
			// writer of quadros.
			while (rodando) {
				renderer.onDrawFrame(gl);
				quadros++;
				dormir(5);
			}
		}).start();
		// The method returns only after a first frame, so surface creation and change have run.
		aguardar(() -> quadros > 0);
	}

	/** Answers as a game that accepts everything: true, or the first String argument, or nothing. */
	public static ImplementacaoDoJogo jogo() {
		return (ImplementacaoDoJogo) Proxy.newProxyInstance(TesteGL.class.getClassLoader(), new Class[] {ImplementacaoDoJogo.class}, (p, m, a) -> {
			chamadas.add(m.getName());
			// Every boolean answer is true except for debugFisica and colide. Methods returning
			// other primitive types get null, which fails on unboxing.
			if (m.getReturnType() == boolean.class)
				return !m.getName().equals("debugFisica") && !m.getName().equals("colide");
			for (Object o : a == null ? new Object[0] : a)
				if (o instanceof String && m.getReturnType() == String.class)
					return o;
			return null;
		});
	}

	/** Resources from the free R, local loading, physics on. */
	public static ImplementacaoEstatica definicoes() {
		return (ImplementacaoEstatica) Proxy.newProxyInstance(TesteGL.class.getClassLoader(), new Class[] {ImplementacaoEstatica.class}, (p, m, a) -> {
			switch (m.getName()) {
				case "getDrawableClass": return R.drawable.class;
				case "getRawClass": return R.raw.class;
				case "getScriptRawResourceId": return R.raw.producao;
				case "temFisica": return true;
			}
			// Unlisted methods get false, 0 or null, so a long or float return would fail on
			// unboxing.
			return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
		});
	}

	/** A copy of the renderer's camera: its view and projection, with an identity model. */
	public Matrixes camera() {
		Matrixes m = new Matrixes();
		// The arrays are copied, so the caller can change them or the model without touching the
		// renderer's.
		System.arraycopy(renderer.matrixes.visao, 0, m.visao, 0, 16);
		System.arraycopy(renderer.matrixes.projecao, 0, m.projecao, 0, 16);
		return m;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public void aguardar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 10000;
		while (!condicao.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fim);
			shadowOf(Looper.getMainLooper()).idle();
			dormir(10);
		}
	}

	/** Waits the given milliseconds of real time, running the main looper. */
	public void esperar(long ms) {
		long fim = System.currentTimeMillis() + ms;
		// This waits in real time, not looper time, and the main looper keeps running meanwhile.
		aguardar(() -> System.currentTimeMillis() >= fim);
	}

	/** A touch at (x, y) in game units (origin at the centre, the smaller side 1 unit, y up). */
	public void tocar(int acao, double x, double y) {
		// The centre (0, 0) maps to pixel (240, 400), and x = fatorgx / 2 reaches the right edge.
		// Screen y grows downward, hence 0.5 - y.
		float px = (float) ((x / Medidas.fatorgx + 0.5) * LARGURA);
		float py = (float) ((0.5 - y / Medidas.fatorgy) * ALTURA);
		view.onTouchEvent(MotionEvent.obtain(0, 0, acao, px, py, 0));
	}

	public void tocar(double x, double y) {
		tocar(MotionEvent.ACTION_DOWN, x, y);
		tocar(MotionEvent.ACTION_UP, x, y);
	}

	static void dormir(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** The exceptions reported through ConcentradorDeExcessoes since this harness started. */
	public List<String> excessoes() {
		List<String> r = new ArrayList<String>();
		// Only entries added since the harness started are counted, so earlier tests' exceptions
		// are left out.
		for (Estatistica e : Estatisticas.obterInstancia().registros().subList(registrosAntes, Estatisticas.obterInstancia().registros().size()))
			if (e.tipo == Estatistica.EXCESSAO)
				r.add(e.dados);
		return r;
	}

	public void parar() {
		// The GL thread stops after its current frame and is not joined.
		rodando = false;
	}
}
