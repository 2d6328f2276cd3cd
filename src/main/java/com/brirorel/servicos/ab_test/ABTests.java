/*
 * Parses A/B rows from the server into per-key lists of weighted options and picks one value at
 * random in proportion to its weight. Rows sharing a chave become the options of one test, and a
 * key with no rows returns the caller's default.
 */
package com.brirorel.servicos.ab_test;

import com.brirorel.Matematica;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTests {

	
	public HashMap<String,ABTest> abTests = new HashMap<String, ABTest>();

	public class ABTest {
		float total = 0;
		ArrayList<ABTestOption> options;
		
		public ABTest(ArrayList<ABTestOption> options) {
			this.options = options;
			for (ABTestOption op : options) {
				total += op.taxa;
			}
		}
		
		/**
		 * Subtracts each weight from a random draw between 0 and total until the draw fits; e.g.
		 * weights 30 and 70 with draw 45 skip the first (45>30), leave 15<=70 and pick the second.
		 * If nothing fits, padrao is kept.
		 */
		String selecionar(String padrao) {
			float range = Matematica.random(0, total);
			for (ABTestOption op : options) {
				if (range<=op.taxa) {
					padrao = op.valor;
					break;
				}
				range -= op.taxa;
			}
			return padrao;
		}

		@Override
		public String toString() {
			return "ABTest: " + options;
		}
	}

	public class ABTestOption {
		String valor;
		float taxa;
		
		public ABTestOption(String valor, float taxa) {
			this.valor = valor;
			this.taxa = taxa;
		}

		@Override
		public String toString() {
			return "Option: " + valor + "/" + taxa;
		}
	}

	public ABTests(JSONArray dados) throws Exception {
		HashMap<String, ArrayList<ABTestOption>> carga = new HashMap<String,ArrayList<ABTestOption>>(); 
		
		for (int i=0,j=dados.length(); i<j; ++i) {
			JSONObject o = dados.getJSONObject(i);
			String chave = o.getString("chave");
			String valor = o.getString("valor");
			// Weight must be an integer string; it is parsed as int and then held as float.
			float taxa = Integer.parseInt(o.getString("taxa"));
			
			ArrayList<ABTestOption> ops = carga.get(chave);
			if (ops==null) {
				ops = new ArrayList<ABTestOption>();
				carga.put(chave, ops);
			}
			
			ops.add(new ABTestOption(valor, taxa));
		}

		// Every test has at least one option, since a key only enters carga along with a row.
		for (String chave : carga.keySet()) {
			ABTest abTest = new ABTest(carga.get(chave));
			abTests.put(chave, abTest);
		}
	}
	
	public String selecionar(String chave, String padrao) {
		ABTest abTest = abTests.get(chave);
		return abTest!=null? abTest.selecionar(padrao) : padrao;
	}

}
