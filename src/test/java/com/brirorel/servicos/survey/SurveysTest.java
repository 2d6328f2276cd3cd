/*
 * Builds Surveys from a JSON array. Its key comes from the first row, only rows with that key are
 * kept, in order, and each row keeps its options.
 */
package com.brirorel.servicos.survey;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

public class SurveysTest {

	@Test
	public void keepsOnlyTheFirstKeysSurveysWithTheirOptions() throws Exception {
		Surveys s = new Surveys(new JSONArray("[{tipo:'radio',texto:'Gostou?',chave:'k1',ops:[{op_nome:'s',op_texto:'Sim'},{op_nome:'n',op_texto:'Nao'}]},"
				+ "{tipo:'text',texto:'Outro',chave:'k2',ops:[]},{tipo:'check',texto:'Mais?',chave:'k1',ops:[]}]"));
		assertEquals("k1", s.chave);
		assertEquals(2, s.surveys.size());
		assertEquals("Nao", s.surveys.get(0).options.get(1).texto);
		assertEquals("check", s.surveys.get(1).tipo);
	}
}
