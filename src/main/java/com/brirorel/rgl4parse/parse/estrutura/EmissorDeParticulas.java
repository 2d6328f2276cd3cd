/*
 * Holds a particle emitter definition parsed from "key:value" pairs separated by semicolons.
 * executarPre creates a live emitter initialised from it, and the post phase adds that emitter to
 * the screen.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.JogoView;
import com.brirorel.rgl4.EmissorDeParticulasVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.medidas.Medidas;

public class EmissorDeParticulas extends Elemento {

	public String nome;
	public float x, y, z, raio = 1;
	public String sprite;
	public float pps = 1;
	public float duracao = 1, var_duracao = 0;
	public float var_x = 0, var_y = 0, var_z = 0;
	public String eventoInicio;
	/**
	 * Stays -1 unless a maximo entry is given.
	 */
	public int maximo = -1; // maximo de particulas

	public EmissorDeParticulas(Par par) throws Exception {
		nome = par.a;

		Par[] campos = Par.obter(par.b, ";", ":");

		// Keys must match exactly, unknown keys are ignored, and a repeated key keeps its last
		// value. x, y and z accept unit suffixes and take only the first comma-separated value;
		// for example, "2gx" on a 1600x800 screen gives 2*(1600/800)=4. The other fields are plain
		// numbers after any $-key lookup.
		for (Par p : campos) {
			if (p.a.equals("sprite"))
				sprite = p.b;
			if (p.a.equals("x"))
				x = Medidas.obterValorUnicoFloat(p.b);
			if (p.a.equals("y"))
				y = Medidas.obterValorUnicoFloat(p.b);
			if (p.a.equals("z"))
				z = Medidas.obterValorUnicoFloat(p.b);
			if (p.a.equals("raio"))
				raio = Medidas.parseFloat(p.b);
			if (p.a.equals("pps"))
				pps = Medidas.parseFloat(p.b);
			if (p.a.equals("duracao"))
				duracao = Medidas.parseFloat(p.b);
			if (p.a.equals("maximo"))
				maximo = Medidas.parseInt(p.b);
			if (p.a.equals("var duracao"))
				var_duracao = Medidas.parseFloat(p.b);
			if (p.a.equals("var x"))
				var_x = Medidas.parseFloat(p.b);
			if (p.a.equals("var y"))
				var_y = Medidas.parseFloat(p.b);
			if (p.a.equals("var z"))
				var_z = Medidas.parseFloat(p.b);
			if (p.a.equals("inicio"))
				eventoInicio = p.b;

		}
	}

	@Override
	public String toString() {
		return "[emissor " + nome + "]";
	}

	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		EmissorDeParticulasVivo s = new EmissorDeParticulasVivo(view, tela);
		s.inicializar(this);
		return s;
	}

	@Override
	public void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object o) throws Exception {
		if (o != null) {
			EmissorDeParticulasVivo s = (EmissorDeParticulasVivo) o;
			tela.add(s);
		}
	}
}
