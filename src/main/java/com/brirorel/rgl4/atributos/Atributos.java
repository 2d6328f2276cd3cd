/*
 * Keeps a global table of attribute values by name, and notifies observers that subscribed to a
 * specific name/value pair whenever that pair is set. Every set goes through the Ambiente
 * implementation, which can veto it. Subscriptions are keyed by the text "name=value", so assinar
 * and atributo must build that key the same way. The read helpers turn a missing attribute into an
 * empty string or zero.
 */
package com.brirorel.rgl4.atributos;

import com.brirorel.rgl4.rodando.Ambiente;

import java.util.ArrayList;
import java.util.HashMap;

public class Atributos {
	
	private static HashMap<String, Atributo> atributos = new HashMap<String,Atributo>();
	private static HashMap<String, ArrayList<ObservadorDeAtributo>> assinaturas = new HashMap<String,ArrayList<ObservadorDeAtributo>>();

	public static void atributo(String nome, String valor) throws Exception {
		atributo(nome,new Atributo(valor));
	}
	
	public static void atributo(String nome, Atributo valor) throws Exception {
		// When the interceptor declines, neither the table nor any observer changes.
		if(Ambiente.implementacao().interceptaDefinicaoDeAtributoConfirma(nome,valor)){

			atributos.put(nome, valor);
			
			// Only matching pairs fire. For example, setting porta to aberta notifies the
			// subscribers of porta=aberta, and it does so on every such set, even if the value was
			// already aberta.
			String busca = nome + "=" + valor;
			ArrayList<ObservadorDeAtributo> lista = assinaturas.get(busca);
			if(lista!=null){
				for (ObservadorDeAtributo observadorDeAtributo : lista) {
					observadorDeAtributo.foi();
				}
			}
		}
	}

	public static Atributo atributo(String nome) {
		return atributos.get(nome);
	}
	
	public static boolean ehOuNaoEh(String nome, Atributo valor){
		return ehIgual(atributos.get(nome),valor);
	}

	/**
	 * Returns false when either side is null, so a missing attribute never matches.
	 */
	private static boolean ehIgual(Atributo a, Atributo b) {
		if(a==null || b==null){
			return false;
		}
		if(a.equals(b)){
			return true;
		}
		return false;
	}

	public static void assinar(ObservadorDeAtributo oa, String nome, Atributo valor) {
		String busca = nome + "=" + valor;
		ArrayList<ObservadorDeAtributo> lista = assinaturas.get(busca);
		if(lista==null){
			lista = new ArrayList<ObservadorDeAtributo>();
			assinaturas.put(busca, lista);
		}	
		lista.add(oa);
	}

	public static String valorString(String variavel) {
		Atributo at = atributo(variavel);
		return at!=null ? at.valor : "";
	}

	public static float valorFloat(String variavel) {
		Atributo at = atributo(variavel);
		return at!=null ? Float.valueOf(at.valor) : 0;
	}

	public static float valorInt(String variavel) {
		Atributo at = atributo(variavel);
		// The Integer is widened to float, so "7" yields 7.0.
		return at!=null ? Integer.valueOf(at.valor) : 0;
	}
}
