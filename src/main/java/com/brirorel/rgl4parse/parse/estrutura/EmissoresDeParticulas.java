/*
 * Parses a block of named, brace-delimited emitter definitions into an array and a map by name,
 * then serves lookups that throw when the name is unknown.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;

import java.util.HashMap;

public class EmissoresDeParticulas {

	HashMap<String, EmissorDeParticulas> sp = new HashMap<String, EmissorDeParticulas>();
	EmissorDeParticulas[] s;

	EmissoresDeParticulas(String g) throws Exception {
		Par[] sps = Par.obter(g, "\\{|\\}");
		s = new EmissorDeParticulas[sps.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = new EmissorDeParticulas(sps[i]);
			// If a name repeats, the map keeps the later definition, while the array keeps both.
			sp.put(s[i].nome, s[i]);
		}
	}

	public EmissorDeParticulas obter(String nome) throws Exception {
		EmissorDeParticulas e = sp.get(nome);
		if (e == null)
			throw new Exception("Nao foi possivel encontrar emissor " + nome);
		return e;
	}
}
