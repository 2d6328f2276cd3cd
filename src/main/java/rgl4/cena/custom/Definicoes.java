/*
 * Supplies fixed configuration values for ImplementacaoEstatica. These are a difficulty range of 0
 * to 2, identifier strings or null for several ad and social services, the raw script resource and
 * the resource classes, several feature flags, and a credits text. Every method returns a
 * constant, so nothing here keeps state or depends on call order.
 */
package rgl4.cena.custom;

import com.brirorel.dead.house.free.R;
import com.brirorel.rgl4.implementacao.ImplementacaoEstatica;

/**
 * Declared abstract, so an instance can only come from a concrete subclass.
 */
abstract public class Definicoes implements ImplementacaoEstatica {

	@Override
	public int dificuldadeMinima() {
		return 0;
	}

	@Override
	public int dificuldadeMaxima() {
		return 2;
	}

	/**
	 * This method and samsumgAdhubId return null, while the other service identifiers return
	 * strings.
	 */
	@Override
	public String leadboltMY_LB_SECTION_ID() {
		return null;
	}

	@Override
	public String sendDroidAppKey() {
		return "YOUR_SENDDROID_APP_KEY";
	}

	@Override
	public String tapItAdPromptId() {
		return "YOUR_TAPIT_PROMPT_ID";
	}

	@Override
	public String tapItAdInterstitialId() {
		return "YOUR_TAPIT_INTERSTITIAL_ID";
	}

	@Override
	public String tapItAdBannerId() {
		return "YOUR_TAPIT_BANNER_ID";
	}

	@Override
	public String tapItAdVideoId() {
		return "YOUR_TAPIT_VIDEO_ID";
	}

	@Override
	public String samsumgAdhubId() {
		return null;
	}

	@Override
	public int getScriptRawResourceId() {
		return R.raw.producao;
	}

	@Override
	public Class getDrawableClass() {
		return com.brirorel.dead.house.free.R.drawable.class;
	}

	@Override
	public Class getRawClass() {
		return com.brirorel.dead.house.free.R.raw.class;
	}

	@Override
	public String admobAppPublisherID() {
		return "YOUR_ADMOB_PUBLISHER_ID";
	}

	@Override
	public boolean ordemRecordsDecrescente() {
		return true;
	}

	@Override
	public String airpushAppKey() {
		return "YOUR_AIRPUSH_APP_KEY";
	}

	@Override
	public boolean usaProfundidade() {
        return true;
	}

	@Override
	public boolean carregarRemoto() {
        return false;
	}

	@Override
	public boolean temFisica() {
        return true;
	}

	@Override
	public String facebookId() {
        return "YOUR_FACEBOOK_APP_ID";
	}

	@Override
	public String obterCreditos() {
		
		// Returns one newline-separated block in which each role line is followed by its name
		// lines, with an empty line between groups.
		return
	"Executive Producer\n"+
	"Paulo Andrade\n"+
	"\n"+
	"Product Manager\n"+
	"Marcos Vieira\n"+
	"\n"+
	"Programmer\n"+
	"Paulo Andrade\n"+
	"\n"+
	"Graphic Designer\n"+
	"Tiago Moreira\n"+
	"Livia Prado\n"+
	"Bruno Teles\n"+
	"\n"+
	"Music\n"+
	"Diego Fontes\n"+
	"\n"+
	"Voices\n"+
	"Diego Fontes\n"+
	"Paulo Andrade\n"+
	"Tiago Moreira\n"+
	"Livia Prado\n"+
	"\n"+
	"Web Desiger\n"+
	"Renata Campos\n"+
	"\n"+
	"Website Programmer\n"+
	"Paulo Andrade"
	
;
	}



}
