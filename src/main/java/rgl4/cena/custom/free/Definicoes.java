package rgl4.cena.custom.free;

/**
 * As definicoes da versao free.
 */
public class Definicoes extends rgl4.cena.custom.Definicoes {

	/**
	 * Answering true here selects the free edition wherever versaoFree is asked.
	 */
	@Override
	public boolean versaoFree() {
		return true;
	}
}
