/*
 * Builds every event from a text of brace-delimited blocks and looks events up by name; the array
 * keeps all events in order, while the map keeps only the last event for each name.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;

import java.util.HashMap;

public class Eventos {
    HashMap<String, Evento> sp = new HashMap<>();
    Evento[] s;

    Eventos(String padrao) throws Exception {
        Par[] pares = Par.obter(padrao, "\\{|\\}");
        s = new Evento[pares.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = new Evento(pares[i]);
            sp.put(s[i].nome, s[i]);
        }
    }

    void resolverMovimentos(Movimentos movs) throws Exception {
        for (Evento item : s) {
            item.resolverMovimentos(movs);
        }
    }

    /**
     * Throws when no event has that name instead of returning null.
     */
    public Evento obter(String qual) throws Exception {
        Evento retorno  = sp.get(qual);
        if (retorno == null) {
            throw new Exception("Não foi possível encontrar evento " + qual);
        }
        return retorno;
    }

}
