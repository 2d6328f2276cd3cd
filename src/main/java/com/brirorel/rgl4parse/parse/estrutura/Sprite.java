/*
 * Describes a sprite as a name plus an action list and turns a reference to it into a live
 * SpriteVivo on a screen, in two phases. executarPre builds and configures the SpriteVivo and
 * returns it. executarPos receives that same object as output, finishes it and adds it to the
 * screen.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.JogoView;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.acoes.AcaoFactory;

public class Sprite extends Elemento {
    public String nome;

    public Acao[] as;

    public Sprite(Par nomeValorPar) throws Exception {
        this.nome = nomeValorPar.a;
        this.as = AcaoFactory.fabricaArray(null, nomeValorPar.b);
    }

    @Override
    public String toString() {
        String retorno = "[sprite " + nome + " ";
        for (Acao item : as) {
            retorno += item + ",";
        }
        return retorno;
    }

    @Override
    public Object executarPre(JogoView jv, TelaViva telaViva, ReferenciaAElemento ref) throws Exception {
        // When the interceptor rejects the reference, null is returned and executarPos then does
        // nothing.
        if(! Ambiente.implementacao().interceptaReferenciaSpriteAceitar(telaViva, ref)) return null;
        SpriteVivo sv = new SpriteVivo(jv, telaViva);
        sv.ref = ref;

        Acao.executarPre(as, sv);
        // The reference's own actions run after the sprite's, so they act on the state the
        // sprite's actions left behind.
        Acao.executarPre(ref.acoes, sv);

        if ( ! sv.possuiBitmap() ) {
            throw new Exception("Sprite inserido nao possui bitmap!! " + ref);
        }
        return sv;
    }

    @Override public void executarPos(JogoView jv, TelaViva telaViva, ReferenciaAElemento ref, Object output) throws Exception {
        if ( output != null ) {
            SpriteVivo sv = (SpriteVivo) output;
            Acao.executarPos(as, sv);
            Acao.executarPos(sv.ref.acoes, sv);
            telaViva.add(sv);
        }
    }
}
