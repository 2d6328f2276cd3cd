/*
 * Particle emitter advanced by passo while switched on. Its clock and emitted count restart in
 * ligar. A particle is emitted whenever elapsed seconds times ref.pps exceed the count, up to
 * maximo unless maximo is -1. Each emission takes its origin from spriteGancho, or zero, plus the
 * definition's offset, then builds the sprite on a new thread that queues a Particula with a
 * randomized lifetime. passo checks only the queue head, removing expired particles from the
 * screen one per call.
 */
package com.brirorel.rgl4;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.JogoView;
import com.brirorel.Matematica;
import com.brirorel.rgl4.indice.Indexavel;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.medidas.Medidas;
import com.brirorel.rgl4parse.parse.estrutura.EmissorDeParticulas;
import com.brirorel.rgl4parse.parse.estrutura.Sprite;

import java.util.concurrent.ConcurrentLinkedQueue;

public class EmissorDeParticulasVivo extends Indexavel{

	private boolean habilitado = false;

	/**
	 * -1 means no limit; copied from the definition by inicializar.
	 */
	public int maximo;

	public EmissorDeParticulas ref;

	public SpriteVivo spriteGancho;

	public double x;

	public double y;

	public double z;

	/**
	 * Compared with elapsed seconds times pps to decide whether another particle is due.
	 */
	float particulasEmitidas = 0;

	/**
	 * Emission threads add to this queue while passo polls it, so it must tolerate concurrent
	 * access.
	 */
	public ConcurrentLinkedQueue<Particula> particulas = new ConcurrentLinkedQueue<EmissorDeParticulasVivo.Particula>();

	ObjetoTemporizado tempo;

	JogoView view;

	TelaViva telaViva;

	public EmissorDeParticulasVivo(JogoView view, TelaViva telaViva) {
		this.view = view;
		this.telaViva = telaViva;
	}

	@Override
	public String obterChave() {
		return ref.nome;
	}

	public boolean ligado() {
		return habilitado;
	}

	/**
	 * Only acts when off, so a repeated call keeps the running clock and count; religar forces a
	 * restart.
	 */
	public void ligar() {
		if (!habilitado) {
			habilitado = true;
			tempo = new ObjetoTemporizado();
			particulasEmitidas = 0;
			tempo.atualizaTempo();
		}
	}

	public void desligar() {
		habilitado = false;
	}

	public void religar() {
		desligar();
		ligar();
	}

	/**
	 * ref must already be set by inicializar, since this reads ref.pps whenever the emitter is on.
	 */
	public void passo(TelaViva telaViva) throws Exception {
		if (habilitado) {
			tempo.atualizaTempo();
			double t = tempo.segundosDouble();
			//inicio ===== limpando partículas acabadas
			if (!particulas.isEmpty()) {
				Particula p = particulas.peek();
				// Only the head is examined, so at most one expired particle leaves per call even
				// if several are due.
				if (p.tempoFim < t) {
					particulas.poll();
					p.sprite.tela.remover(p.sprite);
				}
			}
			//fim ===== limpando partículas acabadas
			//inicio ===== emitindo partículas
			if (tempo.segundosDouble() * ref.pps > particulasEmitidas)
				if (maximo == -1 || particulasEmitidas < maximo) {
					// Example: pps 20 at 0.5 s gives 10, which is more than 9 emitted, so a tenth
					// particle goes out; a lagging count still advances by only one per call.
					particulasEmitidas++;
					emitir(telaViva);
				}
			//fim ===== emitindo partículas
		}
	}

	/**
	 * Errors in setup or inside the creation thread go to ConcentradorDeExcessoes.adicionar
	 * instead of propagating, so passo keeps running.
	 */
	private void emitir(final TelaViva telaViva) throws Exception {
		try {
			if (spriteGancho != null) {
				x = spriteGancho.x();
				y = spriteGancho.y();
				z = spriteGancho.z();
			} else
				x = y = z = 0;
			x += ref.x;
			y += ref.y;
			z += ref.z;
			// The thread places the particle from this emission's own origin, not from the fields
			// that a later emission may already have moved.
			final double x = this.x, y = this.y, z = this.z;
			// The destination offset lies at a distance from 0 to ref.raio in a random direction,
			// plus jitter of up to half of var_x, var_y and var_z either way.
			float distancia = Matematica.random(0, ref.raio);
			float angulo = Matematica.random(0, 2 * Math.PI);
			final float xDestino = (float) (Math.sin(angulo) * distancia) + Matematica.random(-ref.var_x / 2, ref.var_x / 2);
			final float yDestino = (float) (Math.cos(angulo) * distancia) + Matematica.random(-ref.var_y / 2, ref.var_y / 2);
			final float zDestino = Matematica.random(-ref.var_z / 2, ref.var_z / 2);
			final String nome_spr = Medidas.interpreta(ref.sprite);
			final Sprite s = Ambiente.est.sprites.obter(nome_spr);
			// The implementation hook may supply the content for the sprite reference; a null
			// result is replaced by an empty string.
			String preConteudo = Ambiente.implementacao().interceptaEmissaoDeParticulaDefineReferenciaASprite(telaViva, EmissorDeParticulasVivo.this, s);
			final String conteudo = preConteudo != null ? preConteudo : "";
			// a criação da sprite acontece fora da thread atual
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						SpriteVivo sv = (SpriteVivo) s.executar(Ambiente.view, telaViva, new ReferenciaAElemento("sprite", nome_spr, conteudo, new Acao[0]));
						// sin drives x and cos drives y, so angle 0 offsets the particle by
						// distancia along +y.
						sv.posicao((float) (x + xDestino), (float) (y + yDestino), (float) (z + zDestino));
						if (ref.eventoInicio != null)
							Ambiente.est.movimentos.obter(ref.eventoInicio).executar(sv);
						Ambiente.implementacao().interceptaEmissaoDeParticula(telaViva, EmissorDeParticulasVivo.this, sv);
						// The Particula is built on this thread after the sprite exists, so its
						// start time is the emitter clock's latest reading at that moment.
						Particula p = new Particula(sv);
						particulas.add(p);
						// s.executar has already added the sprite to the screen.
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			};
			t.start();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Must run before passo is called while on, because passo and emitir read ref.
	 */
	public void inicializar(EmissorDeParticulas emissorDeParticulas) {
		ref = emissorDeParticulas;
		maximo = ref.maximo;
	}

	public class Particula {
		public SpriteVivo sprite;
		float tempoInicio;
		float tempoFim;

		public Particula(SpriteVivo sv) {
			this.sprite = sv;
			tempoInicio = (float) tempo.segundosDouble();
			// Lifetime is duracao plus jitter of up to half var_duracao either way; start 2 s,
			// duracao 1 and var_duracao 0.4 end between 2.8 and 3.2 s.
			tempoFim = tempoInicio + ref.duracao
					+ Matematica.random(-ref.var_duracao / 2, ref.var_duracao / 2);
		}
	}
}
