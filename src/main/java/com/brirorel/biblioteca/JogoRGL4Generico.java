package com.brirorel.biblioteca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.JogoView;
import com.brirorel.Mensageiro;
import com.brirorel.Musica;
import com.brirorel.highscores.Highscores;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.scripita.comandos.ComandoFechar;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.servicos.ServicoBluePixel;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import standin.billing.Billing;

/**
 * A atividade de um jogo RGL4: poe a view do jogo (a mesma de Ambiente.view) no layout main, com
 * o anuncio embaixo na versao free, carrega o script e mostra a primeira tela; a tecla de menu ou
 * de voltar abre o menu.
 */
public abstract class JogoRGL4Generico extends Activity implements ResolvedorDeImplementacao {

	public JogoView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: the implementations and ImplementacaoUniversal read Ambiente.cont.
		Ambiente.cont = this;
		Ambiente.definirImplementacoes(this);
		// Only valid after definirImplementacoes.
		Ambiente.implementacao().criar();
		setContentView(R.layout.main);
		view = new JogoView(this, null, this);
		((ViewGroup) findViewById(R.id.area_util)).addView(view);
		// Only the free version gets the banner, placed in area_ad.
		if (Ambiente.implementacaoEstatica().versaoFree()) {
			AdView anuncio = new AdView(this, AdSize.BANNER, Ambiente.implementacaoEstatica().admobAppPublisherID());
			((ViewGroup) findViewById(R.id.area_ad)).addView(anuncio);
			anuncio.loadAd(Ambiente.implementacao().getAdRequest());
		}
		// Runs off the UI thread. Its errors go to ConcentradorDeExcessoes instead of failing
		// onCreate.
		new Thread() {
			public void run() {
				try {
					new ServicoBluePixel();
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		}.start();
		// O script carrega fora das threads de interface e de GL, depois que a superficie tem
		// tamanho: as medidas dependem dele, e as texturas sao criadas na thread de GL.
		new Thread() {
			public void run() {
				try {
					// Polls every 50 ms, with no time limit.
					while (Ambiente.width == 0)
						sleep(50);
					view.carregar(Parser.parse(Ambiente.obterScript()));
				} catch (Throwable e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		Musica.obterInstancia().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		Musica.obterInstancia().onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves the activity. Leaving is only through the menu's exit.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			exibirMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Na versao free, um alerta com um anuncio.
	 */
	public void alertAd() {
		if (!Ambiente.implementacaoEstatica().versaoFree())
			return;
		// May be called from any thread; the ad view and dialog are built on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AdView anuncio = new AdView(JogoRGL4Generico.this, AdSize.BANNER, Ambiente.implementacaoEstatica().admobAppPublisherID());
				anuncio.loadAd(Ambiente.implementacao().getAdRequest());
				new AlertDialog.Builder(JogoRGL4Generico.this).setView(anuncio).setPositiveButton("Ok", null).show();
			}
		});
	}

	/**
	 * Compartilha a pagina do jogo na loja.
	 */
	public void share() {
		Intent envio = new Intent(Intent.ACTION_SEND);
		envio.setType("text/plain");
		envio.putExtra(Intent.EXTRA_TEXT, Ambiente.getGooglePlayPage());
		startActivity(Intent.createChooser(envio, "Share"));
	}

	/**
	 * O menu do layout menu; cada botao fecha o menu e faz o seu.
	 */
	public void exibirMenu() {
		final Dialog menu = new Dialog(this);
		menu.setContentView(R.layout.menu);
		ligar(menu, R.id.highscores, new Runnable() {
			public void run() {
				Highscores.exibirOnlineHighscoresWeb();
			}
		});
		ligar(menu, R.id.credits, new Runnable() {
			public void run() {
				new AlertDialog.Builder(JogoRGL4Generico.this).setTitle("Credits")
					.setMessage(Ambiente.implementacaoEstatica().obterCreditos()).setPositiveButton("Ok", null).show();
			}
		});
		ligar(menu, R.id.debug, new Runnable() {
			public void run() {
				Ambiente.exibirDebug();
			}
		});
		ligar(menu, R.id.ads, new Runnable() {
			public void run() {
				Ambiente.alertAd();
			}
		});
		ligar(menu, R.id.share, new Runnable() {
			public void run() {
				Ambiente.share();
			}
		});
		ligar(menu, R.id.buy30gold, new Runnable() {
			public void run() {
				comprarOuro("gold30");
			}
		});
		ligar(menu, R.id.buy100gold, new Runnable() {
			public void run() {
				comprarOuro("gold100");
			}
		});
		ligar(menu, R.id.exit, new Runnable() {
			public void run() {
				new ComandoFechar().executar();
			}
		});
		menu.show();
	}

	private void ligar(final Dialog menu, int id, final Runnable acao) {
		menu.findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu closes before the action, so dialogs the action opens are not left
				// behind it.
				menu.dismiss();
				acao.run();
			}
		});
	}

	/**
	 * O ouro fica no servidor: so uma compra paga le de novo o setup, que o traz.
	 */
	private void comprarOuro(final String produto) {
		// Runs on its own thread; failures go to ConcentradorDeExcessoes.
		new Thread() {
			public void run() {
				try {
					// Only a completed purchase reloads the setup; otherwise the player just sees
					// a toast.
					if (Billing.purchase(produto))
						new ServicoBluePixel();
					else
						Mensageiro.torrada("Purchase not completed.");
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		}.start();
	}
}
