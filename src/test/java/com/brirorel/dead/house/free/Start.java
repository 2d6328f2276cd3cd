/*
 * Runs the launcher activity through TesteGL, with a GameServer on this machine, and prints rather
 * than asserts what the program shows. It waits for a first screen or an exception, then taps the
 * centre. It then opens the menu with the menu key and clicks each listed button in turn. After
 * each step mostrar prints only what appeared since the step before, tracked by the counters and
 * the last screen text held in the fields.
 */
package com.brirorel.dead.house.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brirorel.TesteGL;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.rodando.Ambiente;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.GameServer;

/**
 * Starts the game: the launcher activity under Robolectric, TesteGL doing the host's part, the
 * game-server stand-in on this machine. It prints what the program shows, taps the first screen's
 * sprite, presses each menu button once and ends. mvn -q -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private TesteGL h;
	private String telasVistas = "";
	/**
	 * Counts of dialogs, toasts and exceptions already printed. mostrar reports only the entries
	 * past these counts.
	 */
	private int dialogosVistos, torradasVistas, excessoesVistas;

	@Test
	public void run() throws Exception {
		GameServer servidor = new GameServer();
		System.setProperty("rgl4com.servidor", servidor.start());
		h = new TesteGL(ZentaLia.class);
		// Proceeds once any screen is loaded, or once an exception was recorded, so a failed load
		// still gets printed.
		h.aguardar(() -> !Ambiente.view.telas.telas.isEmpty() || !h.excessoes().isEmpty());
		h.esperar(500);
		mostrar("started");
		h.tocar(0, 0);
		h.esperar(1000);
		mostrar("tapped the sprite");
		for (int botao : new int[] {R.id.highscores, R.id.credits, R.id.debug, R.id.ads, R.id.share, R.id.buy30gold, R.id.buy100gold, R.id.exit}) {
			h.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			Dialog menu = ShadowDialog.getLatestDialog();
			// Counting the menu dialog here keeps mostrar from printing it as a new dialog.
			dialogosVistos++;
			menu.findViewById(botao).performClick();
			h.esperar(500);
			mostrar("menu: " + h.atividade.getResources().getResourceEntryName(botao));
		}
		System.out.println("activity finishing: " + h.atividade.isFinishing() + "; exceptions recorded: " + h.excessoes().size());
		h.parar();
		servidor.stop();
	}

	/** Prints what the program showed since the last call: screens with their sprites, dialogs, toasts, started activities, exceptions. */
	private void mostrar(String passo) {
		List<String> r = new ArrayList<String>();
		StringBuilder telas = new StringBuilder();
		for (TelaViva tv : new ArrayList<TelaViva>(h.view.telas.telas)) {
			telas.append("screen " + tv.tela.nome + ", sprites:");
			for (SpriteVivo sv : tv.sprites)
				telas.append(" " + sv.ref.nome + " (x " + String.format("%.3f", sv.sx.valor()) + ")");
		}
		// The screens line is printed only when it differs from the last one printed.
		if (!telas.toString().equals(telasVistas))
			r.add(telasVistas = telas.toString());
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (Dialog d : dialogos.subList(dialogosVistos, dialogos.size())) {
			if (d instanceof AlertDialog)
				r.add("dialog" + texto(" ", shadowOf((AlertDialog) d).getTitle()) + ":" + texto(" ", shadowOf((AlertDialog) d).getMessage())
						+ texto(" showing ", shadowOf((AlertDialog) d).getView() != null ? shadowOf((AlertDialog) d).getView().getClass().getSimpleName() : null));
			else
				r.add("dialog " + d.getClass().getSimpleName());
		}
		dialogosVistos = dialogos.size();
		List<Toast> torradas = shadowOf(h.atividade.getApplication()).getShownToasts();
		for (Toast t : torradas.subList(torradasVistas, torradas.size()))
			r.add("toast: " + ReflectionHelpers.getField(shadowOf(t), "text"));
		torradasVistas = torradas.size();
		Intent i;
		// Drains every started activity. For a chooser, the wrapped intent and its text are shown
		// too.
		while ((i = shadowOf(h.atividade).getNextStartedActivity()) != null) {
			Intent dentro = i.getParcelableExtra(Intent.EXTRA_INTENT);
			r.add("started: " + i + (dentro != null ? " " + dentro + " " + dentro.getStringExtra(Intent.EXTRA_TEXT) : ""));
		}
		List<String> excessoes = h.excessoes();
		for (String e : excessoes.subList(excessoesVistas, excessoes.size()))
			r.add("exception: " + e);
		excessoesVistas = excessoes.size();
		System.out.println("== " + passo);
		for (String s : r)
			System.out.println("   " + s.replace("\n", " | "));
	}

	/**
	 * Empty for a null or empty value, otherwise the prefix followed by the value, so absent parts
	 * leave no stray label.
	 */
	private static String texto(String antes, CharSequence s) {
		return s == null || s.length() == 0 ? "" : antes + s;
	}
}
