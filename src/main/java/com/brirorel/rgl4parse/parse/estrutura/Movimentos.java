/*
 * Parses brace-delimited movement blocks and indexes them by name, passing the already built
 * Eventos to each. Eventos.resolverMovimentos in turn needs this object, so events are parsed
 * first, movements second, and references are resolved last.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;

import java.util.HashMap;

public class Movimentos {
    HashMap<String, Movimento> sp = new HashMap<>();
    Movimento[] s;

    Movimentos(Eventos eventos, String padrao) throws Exception {
        Par[] itens = Par.obter(padrao, "\\{|\\}");
        s = new Movimento[itens.length];
        for (int i =0; i < s.length; i++) {
            s[i] = new Movimento(eventos, itens[i]);
            sp.put(s[i].nome, s[i]);
        }

    }

    public Movimento obter(String qual) throws Exception {
        Movimento retorno = sp.get(qual);
        if ( retorno == null ) {
            throw new Exception("Nao foi possivel encontrar movimento " + qual);
        }
        return retorno;
    }


}
