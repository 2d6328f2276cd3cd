/*
 * Parses two brace-delimited texts, one of plain sprites and one of compositos, into arrays and
 * name-keyed maps, and looks a name up in both.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;

import java.util.HashMap;

public class Sprites {
    // Nossa maneira de armazenar sprites
    public HashMap<String, Sprite> sp = new HashMap<String, Sprite>();
    /**
     * Composito values are stored here; since obter returns them as Sprite, Composito is a subtype
     * of Sprite.
     */
    public HashMap<String, Composito> cm = new HashMap<String, Composito>();

    // Nossas maneiras de armazenar arrays
    public Sprite[] s;
    public Composito[] comps;

    Sprites(String padraoSprites, String padraoCompositos) throws Exception {
        Par[] caixas = Par.obter(padraoSprites, "\\{|\\}");
        this.s = new Sprite[caixas.length];

        for (int i=0; i<s.length; i++){
            s[i] = new Sprite(caixas[i]);
            sp.put(s[i].nome, s[i]);
        }

        caixas = Par.obter(padraoCompositos, "\\{|\\}");
        this.comps = new Composito[caixas.length];


        for (int i=0; i<caixas.length;i++) {
            comps[i] = new Composito(caixas[i]);
            cm.put(comps[i].nome, comps[i]);
        }
    }


    /**
     * Plain sprites are searched first, so a name present in both maps yields the sprite, and a
     * name in neither throws.
     */
    public Sprite obter (String qual) throws Exception {
        Sprite retorno = sp.get(qual);

        if ( retorno==null ) {
            retorno = this.cm.get(qual);
            if ( retorno == null ) {
                throw new Exception("Nao foi possivel encontrar sprite nem composito com nome " + qual);
            }
        }

        return retorno;
    }
}
