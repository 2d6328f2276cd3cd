/*
 * Two-string pair used to cut script text apart. The obter methods split text with Parser.splita,
 * which trims and drops blank pieces, then make a Par from each piece or from each consecutive
 * two; coleta and the lista methods read arrays of pairs back. Separators go to String.split, so
 * they are regular expressions.
 */
package com.brirorel.rgl4parse;

public class Par {

	public String a;
	public String b;

	/**
	 * Concatenates b of every pair whose a equals chave, so repeated sections merge. The result
	 * is empty when there is no match.
	 */
	public static String coleta(Par[] p, String chave) {
		StringBuilder sb = new StringBuilder();
		for (Par par : p)
			if (par.a.equals(chave))
				sb.append(par.b);
		return sb.toString();
	}

	/**
	 * Appends a comma after each value, the last included: pairs (x,1),(y,2) give "x,y," here and
	 * "1,2," from listaB.
	 */
	public static String listaA(Par[] sps) {
		StringBuilder sb = new StringBuilder();
		for (Par par : sps)
			sb.append(par.a + ",");
		return sb.toString();
	}

	public static String listaB(Par[] sps) {
		StringBuilder sb = new StringBuilder();
		for (Par par : sps)
			sb.append(par.b + ",");
		return sb.toString();
	}
	
	public static Par[] obter(String texto,String separa1, String separa2) throws Exception {
		String[] st = Parser.splita(texto,separa1);
		Par[] p = new Par[st.length];
		for (int i=0;i<st.length;i++)
			p[i]=new Par(st[i],separa2);
		return p;
	}
	/**
	 * Passes min and max to each constructor, bounding how many parts each piece may split into.
	 */
	public static Par[] obter(String texto,String separa1, String separa2, int min, int max) throws Exception {
		String[] st = Parser.splita(texto,separa1);
		Par[] p = new Par[st.length];
		for (int i=0;i<st.length;i++)
			p[i]=new Par(st[i],separa2,min,max);
		return p;
	}
	
	/**
	 * Needs an even count and pairs neighbours: ["x"," 1 ","y","2"] gives (x,1),(y,2), with both
	 * sides trimmed.
	 */
	public static Par[] obter(String[] s)throws Exception{
		if (s.length%2!=0)
			throw new Exception("Array possui "+s.length+" elementos, impossível obter pares de "+Utilitarios.descreve(s)+".");
		Par[] ps = new Par[s.length/2];
		for (int i=0;i<s.length;i+=2){
			ps[i/2] = new Par();
			ps[i/2].a = s[i].trim();
			ps[i/2].b = s[i+1].trim();
		}
		return ps;	
	}
	
	public static Par[] obter(String text, String separador)throws Exception{
		return Par.obter(Parser.splita(text, separador));
	}

	private Par() {
	}
	/**
	 * String.split drops trailing empty parts, so "nome=" split on "=" has one part and leaves b
	 * null; "a=b=c" has three parts and fails the default max of 2.
	 */
	public Par(String string, String separador, int min, int max)
			throws Exception {
		String[] s = string.split(separador);
		if (s.length < min || s.length > max)
			throw new Exception("Nao pode criar par pois quantidade"
					+ " de  elementos nao esta em [" + min + "," + max + "] "
					+ string + " " + separador + ", possui " + s.length);
		if (s.length > 0)
			a = s[0].trim();
		if (s.length > 1)
			b = s[1].trim();
	}
	public Par(String string, String separador) throws Exception {
		this(string, separador, 1, 2);
	}
}
