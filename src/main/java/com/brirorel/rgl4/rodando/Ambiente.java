/*
 * Holds the running game's global state in static fields: the parsed Estrutura, the activity, the
 * JogoView, screen sizes and three implementation objects, plus helpers that use them.
 * definirImplementacoes must run before implementacao() or implementacaoEstatica() return anything
 * but null, and many helpers dereference cont, so it must be set before they are called.
 * lerEntrada shows a text dialog on the UI thread and blocks its caller by polling until the
 * dialog is answered. The other helpers open browser pages, build an application id, load bitmaps
 * locally or from a server, and show debug information.
 */
package com.brirorel.rgl4.rodando;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.JogoView;
import com.brirorel.Mensageiro;
import com.brirorel.biblioteca.JogoRGL4Generico;
import com.brirorel.biblioteca.ResolvedorDeImplementacao;
import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;
import com.brirorel.rgl4.implementacao.ImplementacaoUniversal;
import com.brirorel.rgl4com.RGL4Com;
import com.brirorel.rgl4parse.acoes.EventoVivo;
import com.brirorel.rgl4parse.parse.estrutura.Estrutura;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.servicos.ServicoBluePixel;
import com.facebook.android.Facebook;

import java.io.InputStream;
import java.util.Locale;

public class Ambiente {

	private static ImplementacaoDoJogo m_implementacao;
	private static ImplementacaoEstatica m_implementacaoEstatica;
	/**
	 * Created eagerly, unlike the other two implementations, which stay null until
	 * definirImplementacoes sets them.
	 */
	private static ImplementacaoUniversal m_implementacaoUniversal = new ImplementacaoUniversal();
	public static FacebookListener facebookListener;
	
	public static Estrutura est;
	public static JogoRGL4Generico cont;
	public static JogoView view;
	public static int width;
	public static int height;
	public static int widthHeightMenor;
	public static int widthHeightMaior;

	/**
	 * Looks the event up by name in est, wraps it in a fresh EventoVivo on each call and runs it
	 * against sp.
	 */
	public static void executarEvento(String nome, SpriteVivo sp) throws Exception {
		Evento et = est.eventos.obter(nome);
		EventoVivo ev = new EventoVivo(et);
		ev.executar(sp);
	}
	
	public static void definirImplementacoes(ResolvedorDeImplementacao resolve) {
		m_implementacao = resolve.obterImplementacao();
		m_implementacaoEstatica = resolve.obterImplementacaoEstatica();
	}

	public static ImplementacaoDoJogo implementacao() {
		return m_implementacao;
	}
	
	public static ImplementacaoEstatica implementacaoEstatica() {
		return m_implementacaoEstatica;
	}
	
	public static ImplementacaoUniversal implementacaoUniversal() {
		return m_implementacaoUniversal;
	}

	public static void executarURL(String adress) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adress));
		cont.startActivity(browserIntent);
	}
	
	/**
	 * Concatenates with no separator between key and version; for example key "k", versionCode 7,
	 * purpose "p", a free build and a development build give "k7-p-Free-Desenv".
	 */
	public static String appID() throws Exception {
		return implementacao().obterChaveAplicacao() + 
				Ambiente.versaoAplicacao() + "-" + 
				implementacao().obterPropositoAplicacao() + "-" +  
				(implementacaoEstatica().versaoFree() ? "Free" : "Paga") + "-" + 
				(implementacaoUniversal().versaoDesenv() ? "Desenv" : "Producao"); 
	}

	/**
	 * Reads versionCode of this app's own installed package; flag 0 asks for no extra package
	 * details.
	 */
	public static int versaoAplicacao() throws Exception {
		return cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionCode;
	}
	
	/**
	 * Defaults to a 20-character limit and an empty starting text.
	 */
	public static String lerEntrada(String titulo, String mensagem) {
		return lerEntrada(titulo, mensagem, 20, "");
	}
	
	public static String lerEntrada(String titulo, String mensagem, int maxChars) {
		return lerEntrada(titulo, mensagem, maxChars, "");
	}
	
	/**
	 * Must be called off the UI thread: the loop below sleeps until a dialog callback sets
	 * decided, and those callbacks run on the UI thread, so waiting there would never end.
	 */
	public static String lerEntrada(String titulo, String mensagem, int maxChars, String inicial) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(cont);
		
		// Shared between the UI-thread callbacks and the waiting thread; decided is volatile so
		// the poll sees the change, and since entrada is written before decided, it is visible
		// once decided reads true.
		class Decisao {
			volatile boolean decided = false;
			String entrada = "";
		}
		final Decisao decisao = new Decisao();
		  
		alert.setTitle(titulo);
		alert.setMessage(mensagem);
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(cont);
		input.setMaxLines(1);
		input.setSingleLine();
		// A null starting text leaves the field empty.
		if(inicial!=null){
			input.setText(inicial);
		}

		// The filter is set after setText, so it limits later edits only; a starting text longer
		// than maxChars is left as it is.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxChars);
		input.setFilters(FilterArray);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();
				// entrada is stored before decided is set, so the waiting thread never returns
				// before the text is in place.
				decisao.entrada = value.toString();
				decisao.decided = true;
			}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// Leaves entrada at "", so the caller cannot tell Cancel from an empty Ok.
				decisao.decided = true;
			}
		});
		
		// Back or a tap outside cancels the dialog as Cancel does.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				decisao.decided = true;
			}
		});
		
		// Dialogs must be shown from the UI thread, so the show call is posted there while this
		// thread goes on to wait.
		Ambiente.cont.runOnUiThread(new Runnable() {
		    public void run() {
		    	alert.show();
		    }
		});
		
		// Block the caller until the dialog is answered
		while (!decisao.decided) {
			try {
				// Polling every 100 ms means the answer may reach the caller up to about 100 ms
				// after the click.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Stops waiting, with the entry as a cancel leaves it, and keeps the interrupt.
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Returns "" after Cancel, back, a tap outside or an interrupt, or the typed text after
		// Ok.
		return decisao.entrada;
	}

	public static String airpushAPIID() {
		return "AIRPUSH_API_ID";
	}

	/**
	 * carregarRemoto decides the source: when true the bitmap is fetched from the server by name
	 * and handed over as a Bitmap, otherwise it is loaded by name from the app's resources.
	 */
	public static void carregarBitmap(MeshItem meshItem, String nm) throws Exception {

		if(implementacaoEstatica().carregarRemoto()) {
			android.graphics.Bitmap bis = RGL4Com.loadBigmapServidor(nm);
			SpriteVivo.loadBitmap(meshItem,bis, nm);

		}else{
			SpriteVivo.loadBitmap(meshItem,Ambiente.cont.getResources(),nm);
		}
	}

	public static void alertAd(){
		// A failed survey is only recorded, so the ad alert below still runs.
		try {
			ServicoBluePixel.realizarSurvey();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		Ambiente.cont.alertAd();
	}
	
	public static void share(){
		Ambiente.cont.share();
	}
	
	/**
	 * Created on the first call and the same listener is returned on later calls.
	 */
	public static Facebook.DialogListener obterFacebookListener() {
		if(Ambiente.facebookListener==null) {
			Ambiente.facebookListener = new FacebookListener();
		}
		return facebookListener;
	}

	public static void exibirLinks() {
		// Opens a fixed page in the browser through an ACTION_VIEW intent.
		Uri uri = Uri.parse("https://www.gamestudio.example/link/games.html");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		Ambiente.cont.startActivity(i);
	}

	public static String obterScript() throws Exception {
		// Reads the raw resource whose id the static implementation supplies and returns its whole
		// content as a string.
		return RGL4Com.convertStreamToString(Ambiente.cont.getResources().openRawResource(Ambiente.implementacaoEstatica().getScriptRawResourceId()));
	}
	
	public static String obterConteudo(int aResourceId) throws Exception {
		return RGL4Com.convertStreamToString(Ambiente.cont.getResources().openRawResource(aResourceId));
	}

	public static String getGooglePlayPage() {
		// Builds the store page address from this app's own package name.
		return "https://play.google.com/store/apps/details?id=" + Ambiente.cont.getPackageName();
	}

	public static void exibirDebug() {
		// Builds a multi-line summary of game, language, build flags, fps, device info and screen
		// count, then one line per screen, and passes it to Mensageiro.torrada.
		StringBuilder sb = new StringBuilder();
		sb.append("jogo: " + Estatisticas.identJogo() + 
				"\nlanguage: " + Locale.getDefault().getDisplayLanguage() + 
				"\nfree: " + Ambiente.implementacaoEstatica().versaoFree() +
				"\ndebug: " + Ambiente.implementacaoUniversal().debug() + 
				"\nfps: " + Ambiente.view.telas.fps +
				"\ninfo: " + Ambiente.implementacao().obterDevInfo() + 
				"\nTelas: " + Ambiente.view.telas.telas.size() +
				"\nservico: " + ServicoBluePixel.info());
		for(TelaViva tv:Ambiente.view.telas.telas) {
			// For example a screen "menu" with 4 sprites and a world of 2 bodies adds "Tela menu
			// Sprites: 4 Mundo: 2"; with no world the count after Mundo is blank.
			sb.append("\n   Tela " + tv.tela.nome + " Sprites: " + tv.sprites.size() + " Mundo: " + (tv.mundo()!=null?tv.mundo().bodies.size():""));
		}
		Mensageiro.torrada(sb.toString());
	}

}
