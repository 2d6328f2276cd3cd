package com.brirorel.dead.house.free;

import android.app.Dialog;
import android.view.KeyEvent;

import com.brirorel.rgl4.rodando.Ambiente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game: the launcher activity under Robolectric, the host's part done by Hospedeiro.
 * It prints what the program shows, taps the first screen's sprite, presses each menu button once
 * and ends. mvn -q -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Hospedeiro h = new Hospedeiro();
		h.aguardar(() -> !Ambiente.view.telas.telas.isEmpty() || !h.excessoes().isEmpty());
		h.esperar(500);
		mostrar(h, "started");
		h.tocar(Hospedeiro.LARGURA / 2, Hospedeiro.ALTURA / 2);
		h.esperar(1000);
		mostrar(h, "tapped the sprite");
		for (int botao : new int[] {R.id.highscores, R.id.credits, R.id.debug, R.id.ads, R.id.share, R.id.buy30gold, R.id.buy100gold, R.id.exit}) {
			h.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			Dialog menu = ShadowDialog.getLatestDialog();
			h.mostrado();
			menu.findViewById(botao).performClick();
			h.esperar(500);
			mostrar(h, "menu: " + h.atividade.getResources().getResourceEntryName(botao));
		}
		System.out.println("activity finishing: " + h.atividade.isFinishing() + "; exceptions recorded: " + h.excessoes().size());
		h.parar();
	}

	private static void mostrar(Hospedeiro h, String passo) {
		System.out.println("== " + passo);
		for (String s : h.mostrado())
			System.out.println("   " + s.replace("\n", " | "));
	}
}
