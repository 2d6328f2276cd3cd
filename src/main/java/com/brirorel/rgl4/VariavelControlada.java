/*
 * Holds a numeric value as a chain of Movimento objects, where each change wraps the previous one
 * in a new movement and then publishes. publicarValor calls the observers on the first publication
 * and afterwards only when the limited value differs from the last one published. calcula re-reads
 * the value, so time-based movements reach the observers only when it is called, for example once
 * per frame.
 */
package com.brirorel.rgl4;

import com.brirorel.Temporizador;
import com.brirorel.movimentos.DeslocamentoAbsoluto;
import com.brirorel.movimentos.DeslocamentoDeCurva;
import com.brirorel.movimentos.DeslocamentoRelativo;
import com.brirorel.movimentos.Movimento;
import com.brirorel.movimentos.MovimentoAcelerado;
import com.brirorel.movimentos.MovimentoVelocidadeFixa;
import com.brirorel.movimentos.curvas.Curva;

import java.util.ArrayList;
import java.util.List;

public class VariavelControlada {
	double valorPublicado;
	
	List	<ObservadorDeVariavelControlada>	listeners;

	/**
	 * listeners is still null here, so this publication notifies nobody and jaPublicouValor stays
	 * false. The first later publication then always reaches the observers.
	 */
	public VariavelControlada(double valorInicial){
		listeners=null;
		jaPublicouValor=false;
		valor= new DeslocamentoRelativo(null, valorInicial);
		publicarValor();
	}
	
	public void definirValor(double novoValor){
		valor = new DeslocamentoAbsoluto(valor, novoValor);
		publicarValor();
	}
	
	/**
	 * Builds a curve movement from the current limited value to destino over tempo, chained onto
	 * the previous movement.
	 */
	public void mover(Curva curva,double destino,float tempo){
		float agora = Temporizador.tempo() / 1000.0f;
		double valorAtual=valor.valorComLimite();
		valor = new DeslocamentoDeCurva(valor, curva, 0, tempo, valorAtual,destino);
		publicarValor();	
	}
	public void incrementarValor(double i) {
		valor = new DeslocamentoRelativo(valor, i);
		publicarValor();		
	}

	public void definirVelocidade(double velocidade) {
		valor=new MovimentoVelocidadeFixa(valor, velocidade, true);
		publicarValor();		
	}
	
	public void definirAceleracao(double aceleracao) {
		valor=new MovimentoAcelerado(valor,aceleracao);
		publicarValor();
	}
	
	public void calcula(){
		publicarValor();		
	}


	public Movimento valor;

	public double valor() {
		return valor.valorComLimite();
	}
	
	/**
	 * With listeners null again, publicarValor returns early until an observer is added.
	 */
	public void removerTodosObservadores(){
		if (listeners != null)
			listeners.clear();
		listeners=null;		
	}
	
	public void adicionarObservador(ObservadorDeVariavelControlada o){
		if (listeners==null)listeners = new ArrayList<ObservadorDeVariavelControlada>();
		listeners.add(o);
	}
	
	boolean jaPublicouValor;
	
	private void publicarValor(){
		if (listeners == null)
			return;
		
		double val= valor();		
		// If the value stays at 0.5 over many frames, observers are called once, not once per
		// frame.
		if ((!jaPublicouValor)||(valorPublicado!=val)){
			for (ObservadorDeVariavelControlada o : listeners){
				o.mudou(val);
			}
			jaPublicouValor=true;
			valorPublicado = val;
		}
	}

	public void definirLimites(double minimo, double maximo) throws Exception {
		if (valor==null){
			throw new Exception("Tentando definir limites em variavel sem valor.");
		}
		valor.definirLimites(minimo, maximo);		
	}
	
	public void definirCiclaLimites(boolean cicla) throws Exception {
		if (valor==null){
			throw new Exception("Tentando definir cicla limites em variavel sem valor.");
		}
		valor.definirCiclaLimites(cicla);
	}

}
