/*
 * Holds a named sequence of actions built by AcaoFactory and runs it on a sprite, either in one
 * call or split into pre and post phases. Each method hands the whole action array to the matching
 * static Acao method.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.acoes.AcaoFactory;

public class Movimento {
    String nome;

    private Acao[] acoes;

    Movimento(Eventos eventos, Par parNomeValor) throws Exception {
        nome = parNomeValor.a;
        acoes = AcaoFactory.fabricaArray(eventos, parNomeValor.b);
    }

    @Override
    public String toString() {
        String retorno = "[movimento " + nome + " ";
        for (Acao item : acoes) {
            retorno += item + ",";
        }
        return retorno;
    }

    public void executar(SpriteVivo sprite)
        throws Exception
    {
        Acao.executar(this.acoes, sprite);
    }

    /**
     * Evento calls this for all of its movements before calling executarPos on any of them.
     */
    public void executarPre(SpriteVivo sp)
        throws Exception
    {
        Acao.executarPre(this.acoes, sp);
    }

    public void executarPos(SpriteVivo sp)
        throws Exception
    {
        Acao.executarPos(this.acoes, sp);
    }

}
