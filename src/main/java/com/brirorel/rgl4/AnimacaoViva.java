/*
 * Tracks one running sprite animation. Construction stamps the start time and runs the start
 * movement. obterQuadro turns elapsed milliseconds times the sprite's fps into a frame index. A
 * looping animation wraps that index; otherwise it is clamped to the last frame and the end
 * movement runs once. When ordem is present, it maps the index to the real frame number.
 */
package com.brirorel.rgl4;

import com.brirorel.Temporizador;
import com.brirorel.rgl4parse.impl.sprite.animacao;
import com.brirorel.rgl4parse.parse.estrutura.Movimento;

public class AnimacaoViva {

	public int quadroAtual = 0;
	long inicio;
	public animacao an;
	boolean finalizou;

	public AnimacaoViva(SpriteVivo spriteVivo, animacao definicao) throws Exception {
		this.an = definicao;
		this.inicio = Temporizador.tempo();
		Movimento mov = definicao.movInicio();
		if (mov!=null)
			mov.executar(spriteVivo);
	}

	public float segundos() {
		return (Temporizador.tempo()-inicio)/1000f;
	}

	public int obterQuadro(SpriteVivo s) throws Exception {
		int quantos;
		if (an.ordem != null)
			quantos = an.ordem.length;
		else
			quantos = s.quadros;
		int quadro;
		long agora = Temporizador.tempo();
		float passado = agora - inicio;
		// For example, 10 fps and 250 ms elapsed give frame 2.
		quadro = (int) ((s.fps * passado) / 1000);
		if (an.loop)
			quadro %= quantos;
		else if (quadro >= quantos) {
			if (!finalizou)
				rodarFim(s);
			finalizou = true;
			quadro = quantos - 1;
		}
		if (an.ordem != null)
			quadro = an.ordem[quadro];
		quadroAtual = quadro;
		return quadro;
	}

	private void rodarFim(SpriteVivo s) throws Exception {
		Movimento mov = an.movFim();
		if (mov!=null)
			mov.executar(s);
	}
}
