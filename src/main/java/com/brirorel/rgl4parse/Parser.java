package com.brirorel.rgl4parse;

import com.brirorel.rgl4parse.parse.estrutura.Estrutura;

import java.util.ArrayList;
import java.util.Arrays;

public class Parser {
	
	/**
	 * After comments are stripped, splitting on brackets gives an alternating list: "[sprites]
	 * abc" yields ("sprites","abc"). A missing section, or one with an empty body, gives "".
	 */
	public static Estrutura parse(String text) throws Exception {

		// Empty bodies are kept, so headers and bodies stay paired; only blank text before the
		// first header is dropped.
		String[] s = parseCode(text).split("\\[|\\]", -1);
		Par[] p = Par.obter(s[0].trim().equals("") ? Arrays.copyOfRange(s, 1, s.length) : s);
		String linhasdotempo = Par.coleta(p, "linhas do tempo");
		String sprites = Par.coleta(p, "sprites");
		String compositos = Par.coleta(p, "compositos");
		String telas = Par.coleta(p, "telas");
		String movimentos = Par.coleta(p, "movimentos");
		String eventos = Par.coleta(p, "eventos");
		String configuracoes = Par.coleta(p, "configuracoes");
		String executaveis = Par.coleta(p, "exec");
		String emissor = Par.coleta(p, "emissores de particulas");
		
		return new Estrutura(linhasdotempo, sprites,telas,movimentos, eventos,compositos,configuracoes,executaveis,emissor);
	}
	
	private static String parseCode(String pCode) {
		   // Line comments reach the end of the line, and block comments match lazily across
		   // newlines. A "//" inside a string literal is stripped as well.
		   String MyCommentsRegex = "(?://.*)|(/\\*(?:.|[\\n\\r])*?\\*/)";
		   return pCode.replaceAll(MyCommentsRegex, " ");
		}
	
	/**
	 * Trims each piece and drops empty ones, so leading or doubled separators produce nothing.
	 */
	public static String[] splita(String text, String separador) {
		String[] splita = text.split(separador);
		ArrayList<String> ar = new ArrayList<String>();
		for (String s:splita){
			s=s.trim();
			if (!s.equals(""))
				ar.add(s);
		}
		return ar.toArray(new String[0]);
	}
}
