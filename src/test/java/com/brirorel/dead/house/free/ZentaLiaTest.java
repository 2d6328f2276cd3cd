package com.brirorel.dead.house.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.rodando.Ambiente;
import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZentaLiaTest {

	@Test
	public void firstScreenLoadsFromTheShippedScriptAndATapRunsItsEvent() throws Exception {
		Hospedeiro h = new Hospedeiro();
		try {
			assertTrue(Ambiente.implementacao() instanceof rgl4.cena.custom.free.ZentaLia);
			assertTrue(h.atividade.view == Ambiente.view && h.atividade.findViewById(R.id.area_util) == Ambiente.view.getParent());
			assertTrue(((ViewGroup) h.atividade.findViewById(R.id.area_ad)).getChildAt(0) instanceof AdView);
			h.aguardar(() -> Ambiente.view.telas.obterTela("inicio") != null);
			TelaViva tela = Ambiente.view.telas.obterTela("inicio");
			SpriteVivo capa = tela.obterSpriteVivoNome("capa");
			assertEquals(1, tela.sprites.size());
			assertEquals(0, capa.sx.valor(), 0);

			h.tocar(Hospedeiro.LARGURA / 2, Hospedeiro.ALTURA / 2);
			h.esperar(300);
			assertEquals("Dead House", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertTrue(capa.sx.valor() > 0);
			assertEquals(Arrays.asList(), h.excessoes());
		} finally {
			h.parar();
		}
	}

	@Test
	public void menuButtonsReachTheirCalls() throws Exception {
		Hospedeiro h = new Hospedeiro();
		try {
			apertar(h, R.id.credits);
			assertEquals(new rgl4.cena.custom.free.Definicoes().obterCreditos(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			apertar(h, R.id.highscores);
			h.aguardar(() -> ShadowDialog.getShownDialogs().size() >= 3);
			AlertDialog scores = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
			assertEquals("High Scores", shadowOf(scores).getTitle());
			// The high scores are followed by an ad, as the ads button shows one.
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof AdView);
			apertar(h, R.id.ads);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof AdView);
			apertar(h, R.id.debug);
			assertTrue(ShadowToast.getTextOfLatestToast().contains("free: true"));
			apertar(h, R.id.share);
			Intent envio = shadowOf(h.atividade).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, envio.getAction());
			assertEquals(Ambiente.getGooglePlayPage(), envio.getStringExtra(Intent.EXTRA_TEXT));
			// The store answers unpaid: nothing is granted.
			for (int compra : new int[] {R.id.buy30gold, R.id.buy100gold}) {
				int torradas = ShadowToast.shownToastCount();
				apertar(h, compra);
				h.aguardar(() -> ShadowToast.shownToastCount() > torradas);
				assertEquals("Purchase not completed.", ShadowToast.getTextOfLatestToast());
			}
			apertar(h, R.id.exit);
			assertTrue(h.atividade.isFinishing());
			assertEquals(Arrays.asList(), h.excessoes());
		} finally {
			h.parar();
		}
	}

	/** Opens the menu with the back key and presses a button. */
	private static void apertar(Hospedeiro h, int botao) {
		h.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(botao).performClick();
		h.esperar(100);
	}
}
