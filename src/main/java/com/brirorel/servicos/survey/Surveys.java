/*
 * Builds a list of Survey objects from a JSON array. Each Survey holds a type, a text and its
 * named options, which are read from the "ops" array. The first entry's "chave" fixes the key for
 * the whole set, and later entries with a different key are dropped. A missing field makes the
 * org.json getters throw, and the constructor passes that exception on.
 */
package com.brirorel.servicos.survey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Surveys {
	public ArrayList<Survey> surveys = new ArrayList<Surveys.Survey>();
	public String chave;
	
	public Surveys(JSONArray dados) throws Exception {
		int total = dados.length();
		for (int i = 0; i < total; i++) {
			JSONObject o = dados.getJSONObject(i);
			String tipo = o.getString("tipo");
			String texto = o.getString("texto");
			String estaChave = o.getString("chave");
			// The fields are read before this check, so a skipped entry still throws if it lacks
			// tipo, texto or chave.
			if (chave == null) {
				chave = estaChave;
			} else {
				if (!chave.equals(estaChave)) {
					continue;
				}
			}
			
			ArrayList<SurveyOption> surveyOptions = new ArrayList<SurveyOption>();
			JSONArray ops = o.getJSONArray("ops");
			Survey survey = new Survey(tipo, texto, surveyOptions);
			int totalOpcoes = ops.length();
			for (int indiceOp = 0; indiceOp < totalOpcoes; indiceOp++) {
				JSONObject op = ops.getJSONObject(indiceOp);
				surveyOptions.add(new SurveyOption(op.getString("op_nome"), op.getString("op_texto")));
			}
			surveys.add(survey);
		}
	}

	public class Survey {
		public String tipo;
		public String texto;
		public ArrayList<SurveyOption> options;
		
		public Survey(String tipo, String texto,
				ArrayList<SurveyOption> surveyOptions) {
			this.tipo = tipo;
			this.texto = texto;
			this.options = surveyOptions;
		}

		public Survey(ArrayList<SurveyOption> options) {
			this.options = options;
		}
	}
	public class SurveyOption {

		public SurveyOption(String nome, String texto) {
			this.nome = nome;
			this.texto = texto;
		}

		public String nome;
		public String texto;
	}
}
