/*
 * Parses brace-delimited blocks into ContadorDeTempo objects and indexes them by name for lookup.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4.cenas.tempo.referencias.ContadorDeTempo;
import com.brirorel.rgl4parse.Par;

import java.util.HashMap;

public class LinhasDoTempo {
    HashMap<String, ContadorDeTempo> sp = new HashMap<>();

    ContadorDeTempo[] s;

    public LinhasDoTempo(String padrao) throws Exception {
        Par[] pares = Par.obter(padrao, "\\{|\\}");
        s = new ContadorDeTempo[pares.length];
        for (int i = 0; i< s.length; i++) {
            s[i] = new ContadorDeTempo(pares[i]);
            sp.put(s[i].nome, s[i]);
        }
    }

    /**
     * Returns the counter typed as Elemento, which ContadorDeTempo must extend; a missing name
     * throws rather than yielding null.
     */
    public Elemento obter(String qual) throws Exception {
        Elemento retorno = sp.get(qual);
        if ( retorno == null ) {
            throw new Exception("Nao foi possivel encontrar linha do tempo com nome " + qual);
        }
        return retorno;
    }
}
