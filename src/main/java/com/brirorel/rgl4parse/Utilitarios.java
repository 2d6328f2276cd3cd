/*
 * Small helpers for the parser: array descriptions for messages, sleeps that report interruption
 * instead of throwing, literal splitting, quote trimming and left padding.
 */
package com.brirorel.rgl4parse;

import com.brirorel.ConcentradorDeExcessoes;

import java.util.ArrayList;

public class Utilitarios {

	static String descreve(String[] s) {
		ArrayList<String> arr = new ArrayList<String>();
		for (String a : s)
			arr.add(a);
		return arr.toString();
	}

	/**
	 * Interruption is passed to ConcentradorDeExcessoes rather than thrown; Thread.sleep clears
	 * the interrupt status when it throws, and esperar behaves the same way.
	 */
	public static void dormir(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * The separator is literal, not a regex, and text after the last separator is dropped: "a;b;c"
	 * gives [a,b] and "a;;b;" gives [a,"",b].
	 */
	public static String[] splitaForcado(String var, String separador) {
		ArrayList<String> st = new ArrayList<String>();
		while (var.indexOf(separador) != -1) {
			int pos = var.indexOf(separador);
			st.add(var.substring(0, pos));
			var = var.substring(pos + separador.length());
		}
		String[] ra = new String[st.size()];
		for (int i = 0; i < st.size(); i++)
			ra[i] = st.get(i);
		return ra;
	}

	/**
	 * Strips one pair of enclosing quotes: "\"x\"" gives x, and a lone quote character gives ""
	 * because Math.max keeps the end index at 1.
	 */
	public static String cortaAspasSeTiver(String b) {
		if (b.length() > 0 && b.charAt(0) == '"'
				&& b.charAt(b.length() - 1) == '"')
			b = b.substring(1, Math.max(1, b.length() - 1));
		return b;
	}

	/**
	 * Prepends comp until the length reaches i: ("7",3,"0") gives "007", and a multi-character
	 * comp can overshoot.
	 */
	public static String completaString(String fonte, int i, String comp) {
		while (fonte.length() < i)
			fonte = comp + fonte;
		return fonte;
	}

	public static void esperar(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}
}
