/*
 * Builds the whole parsed game structure from its text sections, then links cross-references:
 * screens get their sprites, timelines and emitters, and events get their movements.
 */
package com.brirorel.rgl4parse.parse.estrutura;

public class Estrutura {

	public LinhasDoTempo linhasdotempo;
	public Sprites sprites;
	public Eventos eventos;
	public Movimentos movimentos;
	public Telas telas;
	public Configuracoes configuracoes;
	public Executaveis executaveis;
	public EmissoresDeParticulas emissores;

	/**
	 * Inicializar uma estrutura completa para a implementacao escolhida<br>
	 */
	public Estrutura(String linhas, String sprites,
			String telas, String movimentos,
			String eventos, String compositos,
			String conf, String exe, String em
			) throws Exception {

		linhasdotempo = new LinhasDoTempo(linhas);
		this.sprites = new Sprites(sprites, compositos);
		// Events are built before movements and screens because both receive them.
		this.eventos = new Eventos(eventos);
		this.movimentos = new Movimentos(this.eventos, movimentos);
		this.telas = new Telas(this.eventos, telas);

		this.configuracoes = new Configuracoes(conf);
		this.executaveis = new Executaveis(exe);
		this.emissores = new EmissoresDeParticulas(em);

		if (this.telas.s.length == 0 && this.executaveis.s.length == 0) {
			throw new Exception("Nenhuma tela ou executavel foi declarado.");
		}

		// Resolution runs only after every section is built, since it needs sprites, timelines and
		// emitters together.
		this.telas.resolverSprites(this.sprites, linhasdotempo, emissores);

		this.eventos.resolverMovimentos(this.movimentos);

	}
	
	public Tela obterTela(String s) throws Exception{
		return telas.obter(s);
	}
	
}
