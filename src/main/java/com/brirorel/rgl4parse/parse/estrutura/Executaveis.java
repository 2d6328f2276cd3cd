package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4.scripita.Executavel;
import com.brirorel.rgl4parse.Par;

public class Executaveis {
    public Executavel [] s;

    /**
     * Each block between braces becomes one Executavel, kept in source order. Lookup is a linear
     * scan, and the first match wins when names repeat.
     */
    Executaveis(String texto) throws Exception  {
        Par[] pares = Par.obter(texto, "\\{|\\}");
        s = new Executavel[pares.length];
        for (int i=0; i< s.length; i++){
            s[i] = new Executavel(pares[i]);
        }
    }

    /**
     * Pega um executavel pelo seu nome
     * @param qual nome do executavel a ser buscado
     * @return Executavel
     * @throws Exception se nenhum executavel tiver esse nome
     */
    Executavel obter(String qual) throws Exception {
        for ( Executavel item : s ) {
            if ( item.nome.equals(qual) ) {
                return item;
            }
        }
        // The message says "tela" even though this looks up an executavel.
        throw new Exception("Tentando obter tela que nao existe " + qual + ".");
    }

    /**
     * Pega o primeiro executavel na lista.
     */
    public Executavel primeiro() {
        return s.length > 0 ? s[0] : null;
    }
}
