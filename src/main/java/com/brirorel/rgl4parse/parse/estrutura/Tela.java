/*
 * Parses one named screen into references to its elements and later binds each reference to the
 * sprite, time line or particle emitter it names.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.ReferenciaAElementoFactory;
import com.brirorel.rgl4parse.ResolvedorDeReferencias;

public class Tela {
    public String nome;

    public ReferenciaAElemento[] as;

    /***
     *
     * @param eventos - eventos usados pelas referencias da tela
     * @param parNomeValor - nome da tela e seus elementos separados por #
     * @throws Exception
     */
    Tela(Eventos eventos, Par parNomeValor) throws Exception {
        this.nome = parNomeValor.a;
        // The value is cut on #, so a body with three #-separated parts gives three references,
        // each built by the factory with the event set.
        String[] elementos = Parser.splita(parNomeValor.b,"#");
        as = new ReferenciaAElemento[elementos.length];
        for (int i = 0; i < elementos.length; i++) {
            as[i] = ReferenciaAElementoFactory.fabrica(eventos, elementos[i]);
        }
    }

    @Override
    public String toString() {
        String retorno = "[Tela " + this.nome + ", elementos ";
        for (ReferenciaAElemento ref : as) {
            retorno += ref + ",";
        }
        retorno += "]";
        return retorno;
    }


    /**
     * All three registries must already be built; references are resolved in array order, and if
     * one throws, the later ones stay unresolved.
     */
    void resolverSprites(Sprites listaSprites, LinhasDoTempo linhasDoTempo, EmissoresDeParticulas emissores) throws Exception {
        for (ReferenciaAElemento item : as) {
            ResolvedorDeReferencias.resolver(item, listaSprites, linhasDoTempo, emissores);
        }
    }
}
