/*
 * Parses a timer definition from a name/text pair. When executed in a scene, it creates and starts
 * a ContadorDeTempoVivo under the reference's name. The text is a ';'-separated list of cuts. Each
 * cut is split on '/' into a delimited name, a duration and optional end actions (vaipara:name,
 * proximo, para). A cut without actions keeps the default Proximo.
 */
package com.brirorel.rgl4.cenas.tempo.referencias;

import com.brirorel.JogoView;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.parse.estrutura.Elemento;

import java.util.ArrayList;
import java.util.HashMap;

public class ContadorDeTempo extends Elemento{

	public ArrayList<Corte> cortes = new ArrayList<Corte>();
	private HashMap<String, Corte> cortesPorNome = new HashMap<String,Corte>();

	public String nome;

	public ContadorDeTempo(Par p) throws Exception{
		nome = p.a;
		String[] q = Parser.splita(p.b, ";");
		int indice = 0;
		for (String s : q) {
			String[] ct = Parser.splita(s,"/");
			if(ct.length<2){
				throw new Exception("Corte nao definido corretamente, nao possui nome e duracao: " + s);
			}
			int duracao = Integer.valueOf(ct[1]);
			// Strips the first and last characters, so "intro" becomes intro; a name shorter than
			// two characters throws here.
			String nomeCorte = ct[0].substring(1, ct[0].length()-1);
			Corte c = adicionarCorte(duracao,nomeCorte,indice++);
			for(int i=2;i<ct.length;i++){
				// acoes ao final do corte
				Par pi = new Par(ct[i],":",1,2);
				if(pi.a.equals("vaipara")){
					c.aoFinal(new VaiPara(pi.b));
				}else if(pi.a.equals("proximo")){
					c.aoFinal(new Proximo());
				}else if(pi.a.equals("para")){
					c.aoFinal(new Para());
				}
			}
		}
	}
	public Corte adicionarCorte(int duracao, String nomeCorte, int indice) {
		Corte c = new Corte(duracao,nomeCorte,indice);
		cortes.add(c);
		cortesPorNome.put(nomeCorte, c);
		return c;
	}
	@Override
	public Object executarPre(JogoView jv, TelaViva a, ReferenciaAElemento ref) throws Exception {
		return null;
	}
	@Override
	public void executarPos(JogoView jv, TelaViva a, ReferenciaAElemento ref,Object o)throws Exception {
		ContadorDeTempoVivo cv = new ContadorDeTempoVivo(this,ref.nome);
		cv.iniciar();
		a.add(cv);
	}
	
}
