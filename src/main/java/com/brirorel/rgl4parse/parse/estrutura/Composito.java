/*
 * Builds a group of live sprites from a definition that must contain a compor action naming its
 * members. The constructor removes that action from the list, so the member passes never run it.
 * executarPre makes one SpriteVivo per listed name and applies, in order, the composite's actions,
 * the member sprite's own actions and the referencing call's actions. executarPos repeats that
 * order for the post phase, then adds the group and each member to the screen.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.JogoView;
import com.brirorel.rgl4.CompositoVivo;
import com.brirorel.rgl4.ResolvedorDeElementos;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.ReferenciaAElementoFactory;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.impl.sprite.compor;

import java.util.ArrayList;

import org.jbox2d.dynamics.BodyType;

public class Composito extends Sprite {

	compor acaoCompor;
	public boolean irParaInicioDaLista = false;

	/**
	 * Cria um composito
	 */
	public Composito(Par par) throws Exception {
		super(par);
		// If there are several compor actions, the last one found is the one used.
		for (Acao a : as) {
			if (a instanceof compor) {
				acaoCompor = (compor) a;
			}
		}

		if (acaoCompor == null) {
			throw new Exception(
					"Composito nao define como eh composto");
		}

		arrancaAcao(acaoCompor);
	}

	/**
	 * Retira uma acao do Composito
	 */
	protected void arrancaAcao(Acao arrancar) {
		ArrayList<Acao> acoesTodas = new ArrayList<Acao>();
		for (Acao a : as) {
			if (a == arrancar) {
				// nao agregar
			} else {
				acoesTodas.add(a);
			}
		}
		as = acoesTodas.toArray(new Acao[] {});
	}

	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		CompositoVivo cv;
		// The implementation may refuse this reference; returning null makes executarPos do
		// nothing.
		if (!Ambiente.implementacao().interceptaReferenciaSpriteAceitar(tela, ref)) {
			return null;
		}

		cv = new CompositoVivo(this, tela);

		for (String sn : acaoCompor.itera()) {
			String refSn = "sprite/" + sn + "()";
			Sprite spr = view.est.sprites.obter(sn);
			ReferenciaAElemento ra = ReferenciaAElementoFactory.fabrica(view.est.eventos, refSn);
			ResolvedorDeElementos.resolver(ra, view.est.sprites);
			SpriteVivo s = new SpriteVivo(view, tela);
			s.ref = ra;
			Acao.executarPre(as, s);
			cv.add(s);
			Acao.executarPre(spr.as, s); //acoes do Sprite interpretado
		}

		for (SpriteVivo s : cv.sprites()) {
			Acao.executarPre(ref.acoes, s); //acoes informadas na referencia ao Composito
			// The check comes after all three pre-phase passes, so any of them can supply the
			// bitmap.
			if(!s.possuiBitmap()) {
				throw new Exception("Sprite inserido nao possui bitmap!! "+ref);
			}
			// A member naming a master is linked to the other member whose reference name matches;
			// if several match, the last one wins.
			if (s.nomemestre != null) {
				for (SpriteVivo s2 : cv.sprites()) {
					if (s2 != s && s2.ref != null) {
						if (s2.ref.nome != null && s2.ref.nome.equals(s.nomemestre)) {
							s.mestre = s2;
						}
					}

					if (s.bodi != null)
						s.bodi.m_type = BodyType.DYNAMIC;
				}
			}
		}

		return cv;
	}

	@Override
	public void executarPos(JogoView jv, TelaViva tela, ReferenciaAElemento ref, Object dados) throws Exception {
		if (dados != null) {
			CompositoVivo cv = (CompositoVivo) dados;
			for (SpriteVivo s : cv.sprites()) {
				Acao.executarPos(as, s);
				Acao.executarPos(((Sprite) s.ref.el).as, s);
				Acao.executarPos(ref.acoes, s);
			}
			// The group goes in before its members, and all of them go at the same end of the
			// list, chosen by irParaInicioDaLista.
			tela.add(cv, irParaInicioDaLista);
			for (SpriteVivo s : cv.sprites()) {
				tela.add(s, irParaInicioDaLista);
			}
		}
	}

	@Override
	public String toString() {
		String s = "[composito " + nome + " ";
		for (Acao a : as) {
			s = s + a + ",";
		}
		return s;
	}
}
