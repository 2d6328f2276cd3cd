/*
 * Parses one named event block into lists of items grouped by keyword, then runs those items
 * against a live sprite. The constructor cuts the block's body into key/value items and adds each
 * to the list for its keyword. Movement references start without a target and get one from
 * Movimentos through resolverMovimentos. executar first checks every Se condition, then runs the
 * lists in a fixed order between the current Ambiente's before and after interceptors. Any
 * exception goes to ConcentradorDeExcessoes instead of being rethrown.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.JogoView;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.scripita.comandos.ComandoFechar;
import com.brirorel.rgl4.scripita.comandos.ComandoVibrar;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.ReferenciaAMovimento;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Carregar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Descarregar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Executar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Imediato;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Mensagem;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Parar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Precarregar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Quando;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Se;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Temporizador;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Tocar;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Toque;

import java.util.ArrayList;

/**
 * Extending Acao lets an event be run wherever an Acao is expected, through executar(SpriteVivo).
 */
public class Evento extends Acao {
    public ArrayList<Toque> toques = new ArrayList<>();

    public ArrayList<ComandoFechar> fechars     = new ArrayList<>();
    public ArrayList<Se> ses                    = new ArrayList<>();
    public ArrayList<Executar> executars        = new ArrayList<>();
    public ArrayList<Mensagem> mensagens        = new ArrayList<>();
    public ArrayList<ComandoVibrar> vibrars     = new ArrayList<>();
    public ArrayList<Tocar> tocars              = new ArrayList<>();
    public ArrayList<Parar> parars              = new ArrayList<>();

    public ArrayList<Temporizador> temps        = new ArrayList<>();
    public ArrayList<Imediato> imediatos        = new ArrayList<>();

    /**
     * These references are filled at construction without a target; each mov stays null until
     * resolverMovimentos runs, and executar throws on a null one.
     */
    public ArrayList<ReferenciaAMovimento> movimentos = new ArrayList<>();
    public ArrayList<CodigoExecutavel> codigos = new ArrayList<>();
    public ArrayList<Quando> quandos = new ArrayList<>();
    public ArrayList<Carregar> carregars = new ArrayList<>();
    public ArrayList<Precarregar> precarregars = new ArrayList<>();
    public ArrayList<Descarregar> descarregars = new ArrayList<>();

    /**
     * This is the key under which Eventos stores the event, taken from the block's name part,
     * par.a.
     */
    public String nome;

    public Evento(Par par) throws Exception {
        nome = par.a;
        // Each item's a is the keyword matched below and its b is the argument text; the
        // separators passed here decide how the body is cut into items.
        Par[] itens = Par.obter(par.b, ";|\n", ":", 1, 2);
        for (Par item : itens) {
            // Keywords are compared exactly and case-sensitively, and an item whose keyword
            // matches none of the branches is skipped without error.
            if ( item.a.equals("tecla")) {
                // A tecla item aborts construction of the whole event, and through Eventos of the
                // whole event set.
                throw new Exception("Evento por teclas ainda nao funciona, falta essa funcionalidade.");
            }
            else if (item.a.equals("tempo")) {
                temps.add(new Temporizador(item.b));
            }
            else if (item.a.equals("imediato")) {
                // The items imediato, toque and fechar ignore their value; only their presence is
                // recorded, once per occurrence.
                imediatos.add(new Imediato());
            }
            else if (item.a.equals("toque")) {
                toques.add(new Toque());
            }
            else if (item.a.equals("mov")) {
                movimentos.add(new ReferenciaAMovimento(item.b));
            }
            else if (item.a.equals("prog")) {
                codigos.add(new CodigoExecutavel(item.b));
            }
            else if (item.a.equals("quando")) {
                quandos.add(new Quando(item.b));
            }
            else if (item.a.equals("carregar")) {
                carregars.add(new Carregar(item.b));
            }
            else if (item.a.equals("precarregar")) {
                precarregars.add(new Precarregar(item.b));
            }
            else if (item.a.equals("descarregar")) {
                descarregars.add(new Descarregar(item.b));
            }
            else if (item.a.equals("fechar")) {
                fechars.add(new ComandoFechar());
            }
            else if (item.a.equals("se")) {
                ses.add(new Se(item.b));
            }
            else if (item.a.equals("executar")) {
                executars.add(new Executar(item.b));
            }
            else if (item.a.equals("mensagem")) {
                mensagens.add(new Mensagem(item.b));
            }
            else if (item.a.equals("vibrar")) {
                vibrars.add(new ComandoVibrar(item.b));
            }
            else if (item.a.equals("tocar")) {
                tocars.add(new Tocar(item.b));
            }
            else if (item.a.equals("parar")) {
                parars.add(new Parar(item.b));
            }
        }
    }

    @Override public String toString() {
        return "[Evento " + nome + "]";
    }

    /**
     * This must run before executar. It sets each reference's target to the Movimento with the
     * same name. It throws from Movimentos.obter when a name is unknown, and references handled
     * before that stay resolved.
     */
    void resolverMovimentos(Movimentos movs) throws Exception {
        for (ReferenciaAMovimento ref : movimentos) {
            ref.mov = movs.obter(ref.nome);
        }

    }

    @Override
    public void executar(SpriteVivo sp) throws Exception {
        // The try covers every step, so no exception leaves this method; a failure at any step
        // skips the remaining steps, including the after interceptor.
        try {
            JogoView jogoView = sp.obterJogoView();

            // Todas as condicoes precisam ser verdadeiras para o evento rodar
            for (Se se : ses) {
                // The first false condition ends the run before either interceptor is called; with
                // no Se items, execution goes on to the interceptor.
                if ( !se.questiona(sp)) {
                    return;
                }
            }
            // This is called only after all conditions have passed, and before any item runs.
            Ambiente.implementacao().interceptarExecucaoDeEventoAntes(this, sp);
            for (ComandoFechar item : fechars) {
                item.executar();
            }
            for ( Executar item : executars ) {
                item.executar(sp);
            }

            for ( Mensagem item : mensagens ) {
                item.executar(sp);
            }

            for ( ComandoVibrar item : vibrars ) {
                item.executar();
            }

            for ( Tocar item : tocars ) {
                item.executar();
            }

            for ( Parar item : parars ) {
                item.executar();
            }
            
            // All pre phases finish before any pos phase starts, so with movements A and B the
            // order is A pre, B pre, A pos, B pos. A null target throws after earlier movements
            // have already run their pre phase.
            for ( ReferenciaAMovimento item : movimentos ) {
                if ( item.mov == null ) {
                    throw new Exception("Evento estava tentando rodar com um movimento nulo definido.");
                }
                item.mov.executarPre(sp);
            }
            
            // No null check is needed here because the loop above would already have thrown.
            for ( ReferenciaAMovimento item : movimentos ) {
                item.mov.executarPos(sp);
            }


            for( CodigoExecutavel item : codigos ) {
                item.executar(sp);
            }
            // Descarregar, Carregar and Precarregar act on the JogoView obtained from the sprite
            // at the start, and run in that order after the program code.
            for ( Descarregar item : descarregars ) {
                item.executar(jogoView);
            }
            for ( Carregar item : carregars ) {
                item.executar(jogoView);
            }
            for ( Precarregar item : precarregars ) {
                item.executar(jogoView);
            }
            // This is reached only when every earlier step completed without throwing.
            Ambiente.implementacao().interceptarExecucaoDeEventoDepois(this, sp);



        }catch(Exception e) {
            // The exception is collected instead of propagated, so callers see executar return
            // normally even after a failure.
            ConcentradorDeExcessoes.adicionar(e);
        }
    }
}
