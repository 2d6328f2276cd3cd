/*
 * Parses brace-delimited screen blocks into an ordered array, lets each screen resolve its element
 * references, and finds screens by name.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;

public class Telas {
    public Tela[] s;

    Telas(Eventos eventos, String padrao) throws Exception {
        Par[] pares = Par.obter(padrao, "\\{|\\}");
        s = new Tela[pares.length];
        for (int i=0; i< s.length; i++){
            s[i] = new Tela(eventos, pares[i]);
        }
    }

    void resolverSprites(Sprites listaSprites, LinhasDoTempo linhasDoTempo, EmissoresDeParticulas emissores) throws Exception {
        for (Tela item : s) {
            item.resolverSprites(listaSprites, linhasDoTempo, emissores);
        }
    }

    /**
     * This is a linear search over the array, so with duplicate names the first screen wins, and
     * an unknown name throws.
     */
    Tela obter(String qual) throws Exception {
        for ( Tela item : s ) {
            if (item.nome.equals(qual)) {
                return item;
            }
        }
        throw new Exception("Tentando obter tela que nao existe " + qual + ".");
    }
}
