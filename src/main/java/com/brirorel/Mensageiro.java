package com.brirorel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brirorel.rgl4.rodando.Ambiente;

/**
 * Mensagens, perguntas e torradas mostradas na thread de interface. As respostas rodam numa thread
 * propria, pois podem esperar ou carregar telas.
 */
public class Mensageiro {

	public static void mensagem(String texto) {
		// Ok then only closes the dialog.
		mensagem(texto, null);
	}

	/**
	 * Depois do Ok roda o runnable, se houver.
	 */
	public static void mensagem(final String texto, final Runnable depois) {
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Ambiente.cont)
					.setMessage(texto)
					.setPositiveButton("Ok", responder(depois))
					.show();
			}
		});
	}

	/**
	 * Pergunta sim ou nao; o runnable so roda no sim.
	 */
	public static void pergunta(final String texto, final Runnable seSim) {
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Ambiente.cont)
					.setMessage(texto)
					.setPositiveButton("Yes", responder(seSim))
					.setNegativeButton("No", null)
					.show();
			}
		});
	}

	public static void torrada(String texto) {
		// Built on the caller's thread and shown on the UI thread.
		final Torrada t = new Torrada(texto, Toast.LENGTH_LONG);
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Ambiente.cont, t.s, t.tempo).show();
			}
		});
	}

	private static DialogInterface.OnClickListener responder(final Runnable r) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A new thread each click, never the UI thread, so the answer may block.
				if (r != null)
					new Thread(r).start();
			}
		};
	}
}
