/*
 * Builds ABTests from JSON rows of key, value and weight, and checks that selecionar picks by
 * weight: a weight-0 row is never chosen over 50 draws, a single row is always chosen, and an
 * unknown key returns the default. A non-integer weight must make the constructor throw
 * NumberFormatException.
 */
package com.brirorel.servicos.ab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.junit.Test;

public class ABTestsTest {

	private static JSONArray linhas(String json) throws Exception {
		return new JSONArray(json);
	}

	@Test
	public void pickFollowsWeightsAndFallsBackToDefault() throws Exception {
		ABTests ab = new ABTests(linhas("[{chave:'cor',valor:'azul',taxa:'0'},{chave:'cor',valor:'verde',taxa:'5'},"
				+ "{chave:'nivel',valor:'facil',taxa:'1'}]"));
		for (int i = 0; i < 50; i++) {
			assertEquals("verde", ab.selecionar("cor", "padrao"));
			assertEquals("facil", ab.selecionar("nivel", "padrao"));
		}
		assertEquals("padrao", ab.selecionar("outra", "padrao"));
	}

	@Test
	public void nonIntegerWeightAbortsTheLoad() throws Exception {
		try {
			new ABTests(linhas("[{chave:'cor',valor:'azul',taxa:'0.5'}]"));
			fail();
		} catch (NumberFormatException esperado) {
		}
	}
}
