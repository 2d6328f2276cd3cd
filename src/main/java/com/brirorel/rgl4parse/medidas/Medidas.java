package com.brirorel.rgl4parse.medidas;

import com.brirorel.Estatisticas;
import com.brirorel.Matematica;
import com.brirorel.rgl4.rodando.Ambiente;

/**
 * Parses measures written in units scaled to the screen size set by tamanhoTela.
 */
public class Medidas {

	public static double fatorgx, fatorgy;
	
	static double menor;
	static double largura = 1,altura = 1,
			aspectRatio = 1, aspectRatioInversa = 1;

	public static float obterValorUnicoFloat(String string) throws Exception {
		return (float)(obterValor(interpreta(string))[0]);
	}
	public static double obterValorUnico(String string) throws Exception {
		return obterValor(interpreta(string))[0];
	}
	
	/**
	 * The suffix applies to the whole list: "1gx,2gx" has two values scaled by fatorgx. With no
	 * suffix, nothing is cut and the factor is 1.
	 */
	public static double[] obterValor(String string) throws Exception {
		return string.endsWith("gl")?obterDe(string,2,1)
				:string.endsWith("gx")?obterDe(string,2,fatorgx)
				:string.endsWith("gy")?obterDe(string,2,fatorgy)
				:obterDe(string,0,1);
		
	}
	
	/**
	 * corte removes the suffix characters from each item before parsing; each value is then
	 * multiplied by fator.
	 */
	private static double[] obterDe(String string, int corte, double fator) {
		String[] ss=string.split(",");
		double[] ds=new double[ss.length];
		for(int i=0;i<ds.length;i++) {
			ds[i]=Double.parseDouble(ss[i].substring(0,ss[i].length()-corte))*fator;
		}
		return ds;
	}
	
	/**
	 * Must run before any gx/gy measure is parsed, otherwise both factors are 0. For 800x480,
	 * menor=480, fatorgx≈1.667 and fatorgy=1.
	 */
	public static void tamanhoTela(double screenWidth, double screenHeight){
		largura = screenWidth;
		altura = screenHeight;
		aspectRatio = altura/largura;
		aspectRatioInversa = largura/altura;

		menor = Math.min(largura, altura);
		fatorgx=largura/menor;
		fatorgy=altura/menor;

		Estatisticas.obterInstancia().tamanhoTela(largura, altura);
	}
	
	public static float parseFloat(String b) {
		return Float.parseFloat(interpreta(b));
	}
	
	public static int parseInt(String b) {
		return Integer.parseInt(interpreta(b));
	}
	
	/**
	 * True only when the text, after $ lookup, starts with s or S; null or empty gives false.
	 */
	public static boolean parseBoolean(String b) {
		b=interpreta(b);
		return b!=null && b.length()>0 && b.toUpperCase().charAt(0)=='S';
	}
	
	/**
	 * Transforma uma string em uma quantidade de elementos double					<br>
	 * Exemplo de Strings validas:													<br>
	 * 1gl -> retorna 1 unidade com fator global									<br>
	 * 1gx -> retorna 1 unidade com fator global de X 								<br>
	 * 1gx+1gx -> retorna a soma das unidades com fator global de X 				<br>
	 */
	public static double[] resolverValor(String string) throws Exception {
		// "1gx+2gx" is split on +, and each part is resolved on its own and summed.
		if(string.contains("+")){
			double[] ds=null;
			for(String s2:string.split("\\+")){
				if(ds==null){
					ds=resolverValor(s2);
				}else{
					ds=Matematica.somar(ds, resolverValor(s2));
				}
			}
			return ds;
		}else{
			return obterValor(interpreta(string));
		}
	}
	
	/**
	 * Interpreta uma string como referencia a um campo da tabela de strings
	 * Exemplo: 
	 * $campo -> retorna o valor do campo
	 * cidade -> retorna -- não muda a string
	 * @param b string a ser analizada
	 */
	public static String interpreta(String b) {
		// A lone "$" is left unchanged; "$k" is replaced by the implementation's value for key k,
		// which may be null.
		if( b!=null && b.length()>1 && b.charAt(0)=='$') {
			String chave=b.substring(1);
			b=Ambiente.implementacao().valor(chave);
		}
		return b;
	}
	
}
