/*
 * Holds one high-score entry parsed from name=value text, where the name may carry a two-character
 * country prefix such as BR|Ana. Blank text makes an empty entry with value -1.
 */
package com.brirorel.highscores;

public class Pontuacao {
	public String pais;
	public String jogador;
	public int valor;
	
	/**
	 * Empty entries built from blank text report false here.
	 */
	public boolean existe() {
		return jogador != null && valor!=-1;
	}

	public Pontuacao(String j, int v) throws Exception {
		jogador = tentaExtrairPais(j);
		valor = v;
	}
	public Pontuacao(String texto) throws Exception {
		String s = texto.trim();
		if (s.length() == 0) {
			pais = null;
			jogador = null;
			valor = -1;
		} else {
			String ca[] = s.split("=");
			// More than one equals sign, or none, is rejected; a non-numeric value makes
			// Integer.valueOf throw.
			if (ca.length!=2) throw new Exception("Nao eh possivel criar pontuacao para "+s);
			jogador = tentaExtrairPais(ca[0]);
			valor = Integer.valueOf(ca[1]);
		}
		
	}
	/**
	 * Sets pais as a side effect and returns the name without its prefix. BR| alone is too short,
	 * so it is kept whole.
	 */
	private String tentaExtrairPais(String j) {
		if (j!= null && j.length() > 3 && j.charAt(2)=='|') {
			pais = j.substring(0, 2);
			j = j.substring(3);
		}
		return j;
	}
}
