/*
 * Runtime state of a timer. It wraps the parsed ContadorDeTempo, builds one CorteVivo per cut in
 * order, and tracks the current cut by index. Each passo call starts the first cut if none is
 * current, checks whether the current cut's duration has run out, and lets the Ambiente
 * implementation intercept. It then runs the cut's end action, which may switch cuts through
 * iniciar(CorteVivo). iniciandoPasso records that a switch happened and is cleared on the next
 * step in which the cut is still running.
 */
package com.brirorel.rgl4.cenas.tempo;

import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.cenas.tempo.referencias.ContadorDeTempo;
import com.brirorel.rgl4.cenas.tempo.referencias.Corte;
import com.brirorel.rgl4.indice.Indexavel;
import com.brirorel.rgl4.rodando.Ambiente;

import java.util.ArrayList;
import java.util.HashMap;

public class ContadorDeTempoVivo extends Indexavel{

	public ContadorDeTempo ct;
	private ArrayList<CorteVivo> cortes = new ArrayList<CorteVivo>();
	private HashMap<String, CorteVivo> cortesPorNome = new HashMap<String,CorteVivo>();
	/**
	 * -1 means no cut is current; iniciar() sets it to 0 only when the list is non-empty.
	 */
	private int corteAtual = -1;
	public String nome;
	boolean iniciandoPasso = false;

	public ContadorDeTempoVivo(ContadorDeTempo c, String nome){
		this.nome = nome;
		ct = c;
		for (Corte co : c.cortes) {
			CorteVivo cov = new CorteVivo(co);
			cortes.add(cov);
			cortesPorNome.put(co.nome,cov);
		}
	}
	
	public void iniciar() {
		if(cortes.size()>0){
			corteAtual = 0;
			cortes.get(0).iniciar();
		}
	}

	public CorteVivo obterCorteNome(String qual){
		return cortesPorNome.get(qual);
	}

	public boolean emCorte(String qual) {
		CorteVivo ca = obterCorteAtual();
		if(ca==null){
			return false;
		}
		return ca.corte.nome.equals(qual);
	}

	public void passo(TelaViva tela) throws Exception{
		CorteVivo ca = obterCorteAtual();
		if(ca==null){
			iniciar();
		}
		// Read again because iniciar() may have just made the first cut current.
		ca = obterCorteAtual();
		if(ca!=null){
			ca.passo();
			boolean terminou = ca.terminou();
			Ambiente.implementacao().interceptarPassoDeContadorDeTempo(this,tela);
			if(terminou){
				// o listener pode querer avancar o contador de tempo
				ca.corte.finalExecutar.executar(this);
			}else{
				iniciandoPasso = false;
			}
		}
	}

	public CorteVivo obterCorteAtual(){
		return corteAtual==-1 ? null : cortes.get(corteAtual);
	}

	public void avancar() throws Exception {
		iniciar(obterCorteIndice(obterIndiceCorteAtual()+1));
	}

	public void iniciar(CorteVivo destino) throws Exception {
		CorteVivo ca = obterCorteAtual();
		if(ca==null){
			throw new Exception("Nao consegue iniciar corte apartir do outro pois nao existe corte atual.");
		}
		// The outgoing cut hands over its end time, so the next cut starts where this one ended.
		ca.iniciar(destino);
		iniciandoPasso = true;
		Ambiente.implementacao().interceptarInicioDeContadorDeTempo(destino);
		corteAtual = cortes.indexOf(destino);
	}

	public boolean iniciandoPasso() {
		return iniciandoPasso;
	}

	public int obterIndiceCorteAtual() {
		return corteAtual;
	}

	public CorteVivo obterCorteIndice(int i) {
		if(i<0 || i>=cortes.size()){
			return null;
		}
		return cortes.get(i);
	}

	public String obterChave() {
		return nome;
	}
	
}
