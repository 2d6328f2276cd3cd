/*
 * Game-side hooks that run a 3D house walkthrough and a battle screen by answering engine
 * callbacks for sprite events, timeline steps, physics steps, frames and mesh transforms. A
 * timeline named "movimento" on the house screen moves the camera between waypoints, opens doors
 * and loads menus as its cuts play. interceptarInicioDeContadorDeTempo creates a static
 * ZentaLiaBattleState and feeds it enemies. The battle state calls back through incluirTiro,
 * incluirInimigo, acertarInimigo and morrerInimigo, and quadro(TelaViva) reads damage from it each
 * frame to drive the life bar. Many callbacks start threads, and work on physics bodies is queued
 * in tarefasDoQuadro for quadro() to run.
 */
package rgl4.cena.custom;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.JogoView;
import com.brirorel.Logador;
import com.brirorel.Matematica;
import com.brirorel.Mensageiro;
import com.brirorel.Musica;
import com.brirorel.Temporizador;
import com.brirorel.dead.house.machine.ZentaLiaBattleState;
import com.brirorel.dead.house.machine.ZentaLiaView;
import com.brirorel.dead.house.machine.Inimigo;
import com.brirorel.dead.house.machine.Tiro;
import com.brirorel.highscores.Highscores;
import com.brirorel.rgl4.CompositoVivo;
import com.brirorel.rgl4.EmissorDeParticulasVivo;
import com.brirorel.rgl4.MeshItem;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.VariavelControlada;
import com.brirorel.rgl4.atributos.Atributo;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.cenas.tempo.CorteVivo;
import com.brirorel.rgl4.cenas.tempo.referencias.Proximo;
import com.brirorel.rgl4.cenas.tempo.referencias.VaiPara;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.scripita.comandos.ComandoVibrar;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.impl.sprite.letras;
import com.brirorel.rgl4parse.impl.sprite.materializar;
import com.brirorel.rgl4parse.medidas.Medidas;
import com.brirorel.rgl4parse.parse.estrutura.Estrutura;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.Sprite;
import com.brirorel.rgl4parse.parse.estrutura.itensdeevento.Tocar;
import com.google.ads.AdRequest;

import zentalia.inventory.Inventario;
import zentalia.inventory.ListenerDeInventario;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jbox2d.dynamics.BodyType;

/**
 * Declared abstract, so it is used through a subclass. One object serves as the engine hooks, the
 * battle view and the inventory listener, and all three roles share the fields below.
 */
public abstract class ZentaLia implements ImplementacaoDoJogo, ZentaLiaView, ListenerDeInventario {

	/**
	 * Walking speed used by cameraWayPoint to set a cut's duration as 1000 * distance /
	 * VELOCIDADE_ADAM; at 1.0, a distance of 2 gives a cut time of 2000.
	 */
	public static float VELOCIDADE_ADAM = 1f;
	/**
	 * Multiplies both camera x and camera z in the sine that quadro(TelaViva) stores in ondaPasso.
	 */
	public static float FREQUENCIA_PASSO_ADAM = 10f;
	/**
	 * Milliseconds that detached enemy parts and dead enemies stay on screen before their removal
	 * is queued for quadro().
	 */
	public static int TEMPO_SUMIDA_PARTE = 2000;
	public static float X_BASE_ENERGIA = 0f;
	public static float Y_BASE_ENERGIA = -0.3f;
	/**
	 * Static, so every construction replaces the value shared by all instances.
	 */
	static ZentaLiaState dead;
	/**
	 * Recreated by iniciarJogo with this object as its listener; executar and the itemup arrow in
	 * quadro(TelaViva) read its view.
	 */
	Inventario inventario;

	/**
	 * Exact, case-sensitive door names whose hinge z in transformarDoNada comes from the mesh's z1
	 * or z2 instead of its centre.
	 */
	Set<String> portasVerticais = new HashSet<String>();

	/**
	 * Burst effect state: efeitoInicio is -1 until an "efeito" key starts a burst, and
	 * efeitoSprite.tag counts the small copies spawned so far.
	 */
	SpriteVivo efeitoSprite = null;
	long efeitoInicio = -1;
	String efeitoTipo;
	public ZentaLia() {
		portasVerticais.add("DoorD4F1");
		portasVerticais.add("DoorG4K1");
		portasVerticais.add("DoorF2G1");
		portasVerticais.add("DoorLF4H2");
		portasVerticais.add("DoorH3H4");
		portasVerticais.add("DoorLH4H5");
		portasVerticais.add("DoorLH6H7");
		portasVerticais.add("DoorLJ1J2");
		dead = new ZentaLiaState();
	}

	/**
	 * Names of sprites still being loaded. While the set is not empty, quadro(TelaViva) pauses
	 * Temporizador. Loader threads and the frame callback both touch it, so every access locks the
	 * set itself.
	 */
	Set<String> telasCarregando = new HashSet<String>();



	public void definirCarregando(String nome) {
		synchronized (telasCarregando) {
			telasCarregando.add(nome);
		}
	}

	public void removerCarregando(String nome) {
		synchronized (telasCarregando) {
			telasCarregando.remove(nome);
		}
	}

	public boolean carregando() {
		synchronized (telasCarregando) {
			return !telasCarregando.isEmpty();
		}
	}



	@Override
	public String interceptarDefinicaoDeDigitos(SpriteVivo sp, String texto) {
		return texto;
	}

	/**
	 * Clears the loading mark for a display once the engine has loaded it, and returns the name
	 * unchanged.
	 */
	@Override
	public String interceptarCargaDeSpriteDefineView(final String display, SpriteVivo sp) throws Exception {
		removerCarregando(display);
		return display;
	}

	@Override
	public boolean interceptaDefinicaoDeAtributoConfirma(String nome, Atributo valor) throws Exception {
		return true;
	}
	@Override
	public boolean condicao(String chave, SpriteVivo sp) throws Exception {
		return true;
	}
	/**
	 * Dispatches event keys fired by sprite scripts. Prefix tests come first, so any key beginning
	 * with "shot", "togleSom" or "efeito" never reaches the exact-match branches.
	 */
	@Override
	public void executar(String chave, SpriteVivo sp) throws Exception {
		boolean lig = true;
		// A shot fires only while the sprite is at least partly visible. The shot button fades in
		// at "inicia batalha" and is set to 0 by seguirEmFrente, so taps outside a battle do
		// nothing.
		if (chave.startsWith("shot")) {
			if (sp.transparencia.valor() > 0.0) {
				spell(0, 0);
			}
		} else if (chave.startsWith("togleSom")) {
			// Flips the sound flag and shows frame 3 on the sound button when sound is on, frame 2
			// when it is off.
			lig = Musica.obterInstancia().getSomLigado() ? false : true;
			Musica.obterInstancia().setSomLigado(lig);
			tela.obterSpriteVivoNome("botao_som").quadro(lig ? 3 : 2);
		} else if (chave.startsWith("efeito")) {
			// The effect name is whatever follows the six-letter prefix, so "efeitoef2" plays
			// "ef2". Keys ending in "4" do nothing. Keys ending in "3" play once without a burst.
			// Any other key resets tag and the start time, and quadro(TelaViva) then adds the ring
			// of small copies.
			if (!chave.endsWith("4")) {
				efeitoSprite = tela.efeito(chave.substring(6), "rodar");
				if (!chave.endsWith("3")) {
					efeitoSprite.tag = 0;
					efeitoInicio = Temporizador.tempo();
					efeitoTipo = chave.substring(6);

				}
			}
		} else if (chave.equals("clicou scroll")) {
			Atributo tipo = Atributos.atributo("spell");
			// A missing "spell" attribute counts as "energia". "energia" maps to ENERGY, "fogo" to
			// FIRE, and any other value to FROST.
			final String nome = tipo != null ? tipo.valor : "energia";
			dbs.alterarTipoDeTiro(nome.equals("energia") ? Tiro.tipos.ENERGY : nome.equals("fogo") ? Tiro.tipos.FIRE : Tiro.tipos.FROST);

		} else if (chave.equals("proximoItem")) {
			inventario.proximoItem();
		} else if (chave.equals("start")) {
			// "start" jumps the movimento timeline to the cut "vira para a porta", while "options"
			// only advances it to the next cut.
			foiProPorao = false;
			new VaiPara("vira para a porta").executar(house.obterContadorDeTempoVivoNome("movimento"));
		} else if (chave.equals("options")) {
			foiProPorao = false;
			new Proximo().executar(house.obterContadorDeTempoVivoNome("movimento"));
		} else if (chave.equals("start")) {
			new VaiPara("vira para a porta").executar(house.obterContadorDeTempoVivoNome("movimento"));
		} else if (chave.equals("escolha_l")) {
			// These flags are read when a "decide" cut picks its target. escolha_c leaves
			// escolheul as it is, but escolheuc is tested first, so the centre choice still wins.
			escolheul = true;
			escolheuc = false;
			house.obterContadorDeTempoVivoNome("movimento").avancar();
		} else if (chave.equals("escolha_r")) {
			escolheul = false;
			escolheuc = false;
			house.obterContadorDeTempoVivoNome("movimento").avancar();
		} else if (chave.equals("escolha_c")) {
			escolheuc = true;
			house.obterContadorDeTempoVivoNome("movimento").avancar();
		} else if (chave.equals("usarItem")) {
			// Spends the current item and restores 0.3 life, capped at 1 (0.8 becomes 1.0, not
			// 1.1), then replays the "ef2" effect with its burst.
			tocarComAtrazo(0, "glass.ogg", false);
			final int tipo = inventario.view.tipo;
			inventario.gastarItem();
			life += 0.3;
			if (life > 1) {
				life = 1;
			}
			executar("efeitoef2", sp);
		}
	}

	@Override
	public void interceptaRefreshSpritePos(SpriteVivo sp) {
	}

	@Override
	public boolean interceptaReferenciaSpriteAceitar(TelaViva tela, ReferenciaAElemento ref) {
		return true;
	}

	@Override
	public void pontuar(float pontos, Tiro tiro, Inimigo inimigo) {
		this.pontos += pontos;
	}

	/**
	 * Names that start with 'c' are parsed after the 'c' as a float and lowered by 4, so "c6"
	 * gives "2.0". Null, empty or other names give "0". A non-numeric rest throws
	 * NumberFormatException to the caller.
	 */
	@Override
	public String valor(String nome) {
		if (nome == null || nome.length() <= 0) {
			return "0";
		}
		if (nome.charAt(0) == 'c') {
			float val = Float.parseFloat(nome.substring(1));
			val += -4.0f;
			return "" + val;
		}
		return "0";
	}

	@Override
	public AdRequest getAdRequest() {
		// Builds a new request on every call, with a fixed gender and a fixed keyword set.
		final AdRequest request = new AdRequest();
		request.setGender(AdRequest.Gender.MALE);
		final HashSet<String> keywords = new HashSet<String>();
		keywords.add("Game");
		keywords.add("Horror");
		keywords.add("Magic");
		keywords.add("Survival");
		keywords.add("Online Games");
		keywords.add("Android");
		keywords.add("Computers");
		keywords.add("Dead");
		keywords.add("House");
		request.setKeywords(keywords);
		return request;
	}

	@Override
	public String obterChaveAplicacao() {
		return "DH";
	}

	@Override
	public String obterTituloDivisaoDeHighscores() {
		return "Release";
	}

	@Override
	public String obterPropositoAplicacao() {
		// Reports "Test" on a development build and "Release" otherwise, while the highscore
		// division title above is always "Release".
		return Ambiente.implementacaoUniversal().versaoDesenv() ? "Test" : "Release";
	}

	@Override
	public void estruturaCarregada(Estrutura est) throws Exception {
		// A greeting clip named "voice_z" plus Matematica.randomInt(1, 5) plays on every load,
		// including reloads, before the once-only guard below.
		Musica.obterInstancia().tocar("voice_z" + Matematica.randomInt(1, 5), false, 100);
		// Endless background thread that plays a random ambient sound about every 13 to 53
		// seconds; errors are recorded and the loop keeps going. It is started once, not again
		// when the structure is loaded anew after a game.
		if (sonsAmbientesTocando)
			return;
		sonsAmbientesTocando = true;
		new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(3000);

						tocarComAtrazo(1000, "random" + Matematica.randomInt(1, 5), false);
						Thread.sleep(Matematica.randomInt(10000, 50000));
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			}
		}.start();
	}

	boolean sonsAmbientesTocando = false;

	@Override
	public void telaCarregandoPre(JogoView jogoView, TelaViva novo) throws Exception {

	}

	@Override
	public void telaCarregandoPos(JogoView jogoView, TelaViva novo) throws Exception {
		// A screen is matched by name: exactly "tela" is the battle screen, and any name
		// containing "house" is the walkthrough.
		final String nome = novo.tela.nome;
		if (nome.equals("tela")) {
			// iniciarJogo sets tela to null, so it must run before the assignment; the other order
			// would lose the new screen.
			iniciarJogo();
			tela = novo;
		} else if (nome.contains("house")) {
			house = novo;
			// House screens get camera z 10 and dynamic lighting as soon as they finish loading.
			house.zcamera = 10;
			novo.iluminacaoDinamica = true;
		}
	}

	/**
	 * ultimoAcertado is set by acertarInimigo. Each frame copies it into qualAcertado only while
	 * the battle state reports a hit enemy, and clears both otherwise.
	 */
	Inimigo ultimoAcertado = null;
	Inimigo qualAcertado;

	/**
	 * Work of other threads that changes the physics world; quadro() runs it on the GL thread,
	 * between the world's steps.
	 */
	final ConcurrentLinkedQueue<Runnable> tarefasDoQuadro = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Drains the queue until poll returns null, so a task added while draining still runs in the
	 * same call.
	 */
	@Override
	public void quadro() {
		Runnable tarefa;
		while ((tarefa = tarefasDoQuadro.poll()) != null)
			tarefa.run();
	}

	/**
	 * pulaPasso counts physics steps. ondaPasso holds a sine offset between -0.01 and 0.01 taken
	 * from the camera position.
	 */
	int pulaPasso = 0;
	float ondaPasso = 0;

	/**
	 * Only the battle screen's physics world is switched on here; other screens pass through
	 * untouched.
	 */
	@Override
	public void passoFisico(TelaViva tv) {
		try {
			if (tv == tela) {
				tv.mundo().habilitado = true;

				if (pulaPasso++ % 5 == -1) {

					try {
						for (final CompositoVivo cv : tv.obterCompositosVivosNome("grupo")) {
							for (final SpriteVivo sv : cv.sprites) {
								if (sv.bodi != null) {
									sv.freiar(0.1f, 0.1f);

								}
							}
						}
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Last value written per bar name, so ajustarBarra resizes a sprite only when its value
	 * changes.
	 */
	HashMap<String, Float> barras = new HashMap<String, Float>();

	/**
	 * Per-frame update of the battle screen HUD. It does nothing for other screens, and any
	 * exception is recorded instead of stopping the frame loop.
	 */
	@Override
	public void quadro(TelaViva tv) {
		try {
			if (tv == tela) {
				// Copied once into a local because seguirEmFrente's thread sets the static to null
				// two seconds after a battle, and the null test below must hold for the whole
				// frame.
				final ZentaLiaBattleState dbs = ZentaLia.dbs;
				// Every 40th frame pushes stage1 and doors1 behind other sprites and unloads the
				// loading screen if it is still present.
				if (tv.quadro % 40 == 0) {

					house.obterSpriteVivoNome("stage1").irParaTras();
					house.obterSpriteVivoNome("doors1").irParaTras();

					// descarregar loading
					final TelaViva loading = Ambiente.view.telas.obterTela("loading");
					if (loading != null)
						Ambiente.view.descarregar("loading");

				}

				// Every 10th frame syncs the timer pause with the loading set. The itemup arrow
				// gets a fade-in speed when it is fully hidden and a next item exists, and a
				// fade-out speed when it is fully shown and none exists; speeds change only at the
				// ends, so a fade in progress is never reversed.
				if (tv.quadro % 10 == 0) {

					tv.obterSpriteVivoNome("botao_som");
					Temporizador.parado = carregando();
					final SpriteVivo itemup = tela.obterSpriteVivoNome("itemup");
					final double transp = itemup.transparencia.valor();
					if (transp <= 0 && inventario.view.temProximo) {
						itemup.transparencia.definirVelocidade(1);
					} else if (transp >= 1 && !inventario.view.temProximo) {
						itemup.transparencia.definirVelocidade(-1);
					}
				}
				if (!foiProPorao && house != null) {
					ondaPasso = Matematica.senoide(-0.01, 0.01, tv.xcamera * FREQUENCIA_PASSO_ADAM + tv.zcamera * FREQUENCIA_PASSO_ADAM);
				}

				tv.mundo().habilitado = true;
				final SpriteVivo bl2 = tv.obterSpriteVivoNome("barra_life2");
				if (dbs != null) {
					// Battle time runs five times faster than the screen's seconds, e.g. 2 s on
					// screen gives 10.
					final float tempo = tv.segundosFloat() * 5;
					dbs.tempo(tempo);

					final Tiro tiro = dbs.ultimoTiro();
					if (tiro != null) {
						ajustarBarra(tv, "barra_spell", tiro.power());
					}
					// -999 marks a death already handled; returning here skips the rest of the
					// frame, including the score and effects.
					if (life == -999)
						return;
					final float dano = dbs.obterDano();

					life -= dano;

					// A death is caught once: life is clamped, the death is counted, life becomes
					// -999, and the records are sent on a separate thread.
					if (life <= 0) {
						life = 0;

						Estatisticas.obterInstancia().morte();
						life = -999;
						// off the GL thread, which enviarRecordes would hold for its sleeps and the
						// name prompt
						new Thread() {
							@Override
							public void run() {
								try {
									enviarRecordes();
								} catch (Exception e) {
									ConcentradorDeExcessoes.adicionar(e);
								}
							}
						}.start();
					}
					// Negative life is drawn as an empty bar.
					ajustarBarra(tv, "barra_life", life > 0 ? life : 0);

					// barra de vida do inimigo
					if (dbs.qualAcertado != null) {
						qualAcertado = ultimoAcertado;
					} else {
						qualAcertado = null;
						ultimoAcertado = null;
					}

					if (qualAcertado != null) {

						final SpriteVivo barra2 = tv.obterSpriteVivoNome("barra2");
						barra2.visivel(true);
						final SpriteVivo foto = tv.obterSpriteVivoNome("fotoinimigo");
						// prop is the full bar width and dim the share left. With fatorgx 1 and
						// enemy life 0.5, dim is 0.175 and scx is -(0.175 - 0.35) / 2 = 0.0875.
						// This shifts the shrunken bar so one end stays put, while ajustarBarra
						// uses the opposite sign and anchors the other end.
						final double prop = 0.35 * Medidas.fatorgx;
						final double dim = qualAcertado.lifeFloat() * prop;
						if (dim > 0) {
							bl2.habilitado(true);
							bl2.w2.definirValor(dim);
							bl2.scx.definirValor(-(dim - prop) / 2);
						} else {
							bl2.habilitado(false);
						}
						// Photo frame 0 and bar frame 6 are the fallback for any type not listed
						// in the switch.
						int quadrofoto = 0;
						int quadrobarra = 6;
						switch (qualAcertado.tipo) {
						case FLYER:
							quadrofoto = 1;
							quadrobarra = 0;
							break;
						case SPIDER:
							quadrofoto = 4;
							quadrobarra = 3;
							break;
						case ZOMBIE:
							quadrofoto = 3;
							quadrobarra = 2;
							break;
						case CTHULHU:
							quadrofoto = 1;
							quadrobarra = 1;
							break;
						case COSIDO:
							quadrofoto = 7;
							quadrobarra = 5;
							break;
						case BOLA:
							quadrofoto = 9;
							quadrobarra = 4;
							break;
						}
						foto.quadro(quadrofoto);
						// With the enemy's life gone, the photo blinks: visible while the seconds
						// mod 0.8 exceed 0.4, so 0.4 s on and 0.4 s off.
						foto.visivel(dim > 0 ? true : tv.segundosFloat() % 0.8 > 0.4);

						barra2.quadro(quadrobarra);

					} else {
						tv.obterSpriteVivoNome("barra2").visivel(false);
						tv.obterSpriteVivoNome("fotoinimigo").visivel(false);
						bl2.habilitado(false);

					}
					if (proxEnergia != null) {

					}
				} else {
					tv.obterSpriteVivoNome("barra2").visivel(false);
					tv.obterSpriteVivoNome("fotoinimigo").visivel(false);
					bl2.habilitado(false);
				}

				// A burst spawns one copy per 200 ms within 2000 ms of its start, up to ten. tag
				// is raised first, so copy n sits at n * 36 degrees. Copy 1 starts at sx = sin 36°
				// * 0.2 ≈ 0.118 and sy ≈ 0.162, moving outward at 0.3 along the same angle.
				final float difTempoEfeito = Temporizador.tempo() - efeitoInicio;
				if (efeitoInicio != -1 && difTempoEfeito < 2000 && efeitoSprite.tag < 10 && difTempoEfeito > (efeitoSprite.tag * 200)) {
					efeitoSprite.tag++;
					SpriteVivo esse;
					try {
						esse = tv.efeito(efeitoSprite.ref.nome, "rodar_piqueno");

						final float angulo = (float) Math.toRadians((efeitoSprite.tag * 360) / 10f);
						final float amplitude = 0.2f;
						final float velocidade = 0.3f;
						esse.sx.definirValor(Math.sin(angulo) * amplitude);
						esse.sy.definirValor(Math.cos(angulo) * amplitude);

						esse.sx.definirVelocidade(Math.sin(angulo) * velocidade);
						esse.sy.definirVelocidade(Math.cos(angulo) * velocidade);

					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);

					}
				}

				// Writes camera x and z times 10000 as integers into the "fps" sprite; xcamera
				// 0.25 shows as 2500.
				new letras((int) (tv.xcamera * 10000) + " " + (int) (tv.zcamera * 10000)).executar(tv.obterSpriteVivoNome("fps"));

				// Refreshes the score on frames ending in 9; a score of exactly -1 hides it.
				if (tv.quadro % 10 == 9) {
					try {
						tv.obterSpriteVivoNome("pontos").visivel(pontos != -1);
						tv.defineNumero("pontos", (int) pontos);
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}

				// While the pending energy sprite has sz 0, tempoPassando grows by 80 * dt * (1 -
				// h2) / 20. With h2 0.7 and dt 0.5 that adds 80 * 0.5 * 0.015 = 0.6. The first
				// frame only seeds it with the current time.
				if (proxEnergia != null && proxEnergia.sz.valor() == 0) {

					final float AMPLITUDE_OSCILACAO_ENERGIA = (float) (1 - proxEnergia.h2.valor()) / 20;
					final float tempo = tv.segundosFloat() * 5;
					if (tempoPassando == 0) {
						tempoPassando = tempo;
					} else {
						final float dif = tempo - ultimoTempoContado;
						final float efetivo = 80;
						tempoPassando += efetivo * dif * AMPLITUDE_OSCILACAO_ENERGIA;
					}
					ultimoTempoContado = tempo;

				}
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Player bars widen from the opposite end to the enemy bar. Power 1 fills prop, and power 0.5
	 * halves the width and moves scx by -prop / 4.
	 */
	private void ajustarBarra(TelaViva tv, String nomeBarra, final float power) {
		if (barras.get(nomeBarra) == null || !barras.get(nomeBarra).equals(power)) {
			barras.put(nomeBarra, power);
			final SpriteVivo bl = tv.obterSpriteVivoNome(nomeBarra);
			final double prop = 0.35 * Medidas.fatorgx;
			final double dim = power * prop;
			bl.w2.definirValor(dim);
			bl.scx.definirValor((dim - prop) / 2);

		}
	}

	/**
	 * Loads the composite "composito/<tipo>()" onto the battle screen, scaled 1 and moved into
	 * place. Each of its sprites is pushed back, fixed in absolute position and faded in from 0
	 * with acceleration 0.5. "<tipo>.ogg" plays only when sound is on. Returns null if loading
	 * throws, since the exception is only recorded.
	 */
	public CompositoVivo adicionarInimigo(final String tipo) {
		CompositoVivo cv = null;
		try {

			cv = tela.adicionarComposito(tipo, "composito/" + tipo + "()");

			cv.escalar(1);
			cv.mover(0, -0.3f, 100);
			for (final SpriteVivo sv : cv.sprites()) {
				sv.irParaTras();
				sv.referenciaAbsoluta = true;
				sv.sz.definirVelocidade(0);
				sv.transparencia.definirValor(0);
				sv.transparencia.definirAceleracao(0.5);
			}

			Matematica.randomInt(1, 5);
			if (Musica.obterInstancia().getSomLigado()) {
				Musica.obterInstancia().tocar(tipo + ".ogg", false, 100);
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}

		return cv;
	}

	/**
	 * The per-type wrappers below pass lower-case names that must match the composite and sound
	 * file names.
	 */
	public CompositoVivo adicionarFlyer() {
		return adicionarInimigo("flyer");

	}

	public CompositoVivo adicionarCthulhu() {
		return adicionarInimigo("cthulhu");
	}

	public CompositoVivo adicionarZombie() {
		return adicionarInimigo("zombie");
	}

	public CompositoVivo adicionarBola() {
		return adicionarInimigo("bola");
	}

	public CompositoVivo adicionarCosido() {
		return adicionarInimigo("cosido");
	}

	public CompositoVivo adicionarSpider() {
		return adicionarInimigo("spider");
	}

	/**
	 * One SobrePorta per mesh item, built the first time transformarDoNada sees the item and
	 * reused afterwards.
	 */
	HashMap<MeshItem, SobrePorta> portas = new HashMap<MeshItem, SobrePorta>();

	public float ultimoTempoContado = 0;
	public float tempoPassando = 0;

	/**
	 * pontos is added to by pontuar and sent rounded by enviarRecordes.
	 */
	public float pontos = 0;
	/**
	 * Counts "finalizarEntregaDeInimigos" cuts; seguirEmFrente sends records only once this
	 * reaches 1.
	 */
	public float entregasFinalizadas = 0;
	/**
	 * Static and null outside a battle. It is set by "inicia batalha" and cleared by iniciarJogo
	 * and by seguirEmFrente's delayed thread.
	 */
	static ZentaLiaBattleState dbs;
	boolean escolheuc;
	boolean escolheul;
	/**
	 * Player life from 0 to 1, or -999 once a death has been handled.
	 */
	public float life = 1;
	public float dif = 1;
	boolean naEntrada;

	@Override
	public void criar() {
	}

	TelaViva house;
	public boolean jamensagem = false;

	/**
	 * Resets per-game state when the battle screen loads and after the end-of-demo message.
	 * jatocouporao, jatocoumouse, tocando and sonsAmbientesTocando are not reset, so their sounds
	 * play only once per instance.
	 */
	@Override
	public void iniciarJogo() {
		inventario = new Inventario(this);
		pontos = 0;
		entregasFinalizadas = 0;
		ultimoTempoContado = 0;
		tempoPassando = 0;
		life = 1;
		dif = 1;
		jamensagem = false;
		jaExibiuEssaPorcaria = false;
		tela = null;
		// Locks this object like abrirPorta and portaEstaAberta, which are called from the render
		// and timeline callbacks.
		synchronized (this) {
			portasAbertas.clear();
		}
		dbs = null;
		cv = null;
	}

	public boolean jaExibiuEssaPorcaria = false;
	Set<String> portasAbertas = new HashSet<String>();

	/**
	 * Works out how a mesh item animates from its name. Names containing "door" (any case) are
	 * doors: "doorl" opens to the left, any other door to the right, and vertical applies only to
	 * the exact names in portasVerticais. Names containing "tv" pulse instead. The door test comes
	 * first, so a name with both is a door.
	 */
	private class SobrePorta {
		public boolean encontrada = false;
		boolean bizarro = false;
		long datainicio = 0;
		String nome;
		public boolean abrirE;
		public boolean vertical;
		public boolean abrirD;

		public SobrePorta(final MeshItem mi) {
			nome = mi.nome;
			if (nome != null) {
				if (nome.toLowerCase().contains("door")) {
					if (nome.toLowerCase().contains("doorl")) {

						abrirE = true;
					} else {

						abrirD = true;
					}
					if (portasVerticais.contains(nome)) {

						vertical = true;
					}
				} else if (nome.toLowerCase().contains("tv")) {
					bizarro = true;
				}
			}
		}

		/**
		 * True only for doors whose exact name has been opened through abrirPorta; a TV or a
		 * nameless item never opens.
		 */
		public boolean abrir() {

			return (abrirE || abrirD) ? portaEstaAberta(nome) : false;

		}
	}

	/**
	 * Pops the gained item's sprite up from size 0.01, growing with acceleration 2 up to the limit
	 * of 1 while fading in. After one second a thread fades it out, slides it right and shrinks
	 * it. An index outside nomesItens throws, and the exception is recorded.
	 */
	@Override
	public void animarGanho(final int tipo) {
		try {
			final SpriteVivo sv = tela.efeito(nomesItens[tipo]);
			sv.sx.definirValor(0.1);
			sv.sy.definirValor(0);
			sv.transparencia.definirValor(0);
			sv.w2.definirValor(0.01);
			sv.h2.definirValor(0.01);
			sv.w2.definirLimites(0, 1);
			sv.h2.definirLimites(0, 1);
			sv.w2.definirAceleracao(2);
			sv.h2.definirAceleracao(2);
			sv.transparencia.definirVelocidade(3);

			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}

					sv.transparencia.definirVelocidade(-2);
					sv.sx.definirVelocidade(2);
					sv.sx.definirAceleracao(-1);

					sv.w2.definirVelocidade(-2);
					sv.h2.definirVelocidade(-2);

				}

			}.start();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Indexed by item type; type 0 has an empty name.
	 */
	String[] nomesItens = new String[] { "", "pocao_vermelha", "pocao_azul", "pocao_amarela", "amuleto",
			"pilula", "gaze", "comprimido", "tubo_roxo", "tubo_amarelo" };

	SpriteVivo itemAtual;

	/**
	 * Remembers the shown sprite for animarSaida and raises it from y -0.3 toward the upper limit
	 * 0 while it fades in.
	 */
	@Override
	public void animarEntrada(final int tipo) {
		try {
			Logador.println("Menu: entrando " + tipo);
			final SpriteVivo sv = tela.efeito(nomesItens[tipo]);
			itemAtual = sv;
			sv.sx.definirValor(Medidas.obterValorUnico("0.5gx"));
			sv.sy.definirLimites(-1, 0);
			sv.sy.definirValor(-0.3);
			sv.transparencia.definirValor(0);
			sv.w2.definirValor(0.1);
			sv.h2.definirValor(0.1);
			sv.sy.definirVelocidade(1);
			sv.transparencia.definirVelocidade(1);
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Moves the remembered sprite upward within limits 0 to 1 and fades it out. It does nothing if
	 * no entry has been shown yet.
	 */
	@Override
	public void animarSaida(final int tipo) {
		if (itemAtual != null) {
			try {
				final SpriteVivo sv = itemAtual;
				sv.sy.definirLimites(0, 1);
				sv.sy.definirVelocidade(0.2);
				sv.transparencia.definirVelocidade(-1);

			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}
	}

	/**
	 * Scripted inventory exercise that blocks its thread with sleeps and logs the view after each
	 * change. The final loop runs until view.tipo is -1, at which point the inventory view reports
	 * no item.
	 */
	private void testarMenu() throws InterruptedException {

		inventario.adicionarItem(1);
		tempo(1000);
		inventario.adicionarItem(2);
		tempo(1000);
		inventario.adicionarItem(1);
		tempo(1000);
		inventario.adicionarItem(1);
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.adicionarItem(3);
		exibeView(inventario);
		tempo(1000);
		inventario.adicionarItem(1);
		exibeView(inventario);
		tempo(1000);
		inventario.adicionarItem(1);
		exibeView(inventario);
		tempo(1000);
		inventario.proximoItem();
		exibeView(inventario);
		tempo(3000);
		for (int indice = 3; indice <= 9; indice++) {
			inventario.adicionarItem(indice);
			exibeView(inventario);
			tempo(1000);
			inventario.adicionarItem(indice);
			exibeView(inventario);
			tempo(1000);
		}
		while (inventario.view.tipo != -1) {
			inventario.gastarItem();
			exibeView(inventario);
			tempo(1000);
			inventario.gastarItem();
			exibeView(inventario);
			tempo(1000);
			inventario.proximoItem();
			exibeView(inventario);
			tempo(500);
		}
	}

	/**
	 * Logs lines such as "Menu: 3x2  >", where ">" appears when a next item exists.
	 */
	private void exibeView(final Inventario inventario) {
		Logador.println("Menu: " + inventario.view.tipo + "x" + inventario.view.quantos + "  " + (inventario.view.temProximo ? ">" : ""));
	}

	private void tempo(final int milissegundos) throws InterruptedException {
		Thread.sleep(milissegundos);

	}

	/**
	 * Timeline last passed to interceptarPassoDeContadorDeTempo; toque advances it while in the
	 * cellar.
	 */
	ContadorDeTempoVivo cv;
	boolean noPorao;
	boolean noCorredor;
	boolean foiProPorao;

	/**
	 * Called for each step of a timeline. The location flags are cleared first, so noPorao,
	 * naEntrada and noCorredor are true only while the current cut sets them. tempo is used as
	 * progress through the cut, and the code treats 1 as its end.
	 */
	@Override
	public void interceptarPassoDeContadorDeTempo(final ContadorDeTempoVivo cont, final TelaViva telaViva) {
		cv = cont;
		noPorao = false;
		foiProPorao = false;
		naEntrada = false;
		noCorredor = false;
		final CorteVivo corte = cont.obterCorteAtual();
		final String nomeCorte = cont.obterCorteAtual().corte.nome;
		float tempo = corte.tempoNormalizado();
		// Walks the first stretch, opens the two fence doors and starts the "game2" music once per
		// instance.
		if (nomeCorte.equals("chegada")) {
			cameraWayPoint(house, "ways1.A1", "ways1.A2", tempo);
			abrirPorta("FenceDoor1");
			abrirPorta("FenceDoorL2");
			if (!tocando) {
				tocando = true;
				try {
					new Tocar("game2,sim,0.8").executar();
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

		} else if (nomeCorte.startsWith("escolhe3")) {
			final TelaViva telimenu = Ambiente.view.telas.obterTela("menu_lrc");
			if (telimenu == null) {
				try {
					Ambiente.view.carregar("menu_lrc", true);
					Ambiente.view.descarregar("loading");
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		} else if (nomeCorte.startsWith("escolhe")) {
			final TelaViva telimenu = Ambiente.view.telas.obterTela("menu_lr");

			if (telimenu == null) {
				try {
					Ambiente.view.carregar("menu_lr", true);
					Ambiente.view.descarregar("loading");
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

		} else if (nomeCorte.startsWith("decide")) {

			// A cut "decide a,b,c" jumps to c if the centre was chosen, to b if left, and to a
			// otherwise. A two-name list with escolheuc set goes past the end of the array, and
			// that exception is only printed.
			final String[] lados = nomeCorte.substring("decide ".length()).split("\\,");

			try {
				cont.iniciar(cont.obterCorteNome(lados[escolheuc ? 2 : escolheul ? 1 : 0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (nomeCorte.equals("vira para o meio")) {

			if (Ambiente.view.telas.obterTela("menu_ini") == null) {
				try {
					Ambiente.view.carregar("menu_ini", true);
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
			// Turns the camera from 0 to -5 degrees over the cut; the entrance flag is set only at
			// its end.
			telaViva.rycamera = -tempo * 5;
			if (tempo == 1) {
				naEntrada = true;
				if (tocou) {
					try {
						tocou = false;
					} catch (Exception e) {
					}
				}
			}
		} else if (nomeCorte.equals("no meio")) {
			naEntrada = true;
		} else if (nomeCorte.equals("vira para o porao")) {
			// The next cuts continue the turn: -5 to -10 toward the cellar, then -10 back to 0 to
			// line up with its door.
			telaViva.rycamera = -5 - 5 * tempo;
		} else if (nomeCorte.equals("anda para a porta do porao")) {
			cameraWayPoint(house, "ways1.A2", "ways1.A2_B1_1", tempo);

		} else if (nomeCorte.equals("alinha com a porta do porao")) {
			telaViva.rycamera = -10 + 10 * tempo;
		}
		else if (nomeCorte.equals("abre porta porao")) {
			telaViva.obterSpriteVivoNome("portaporao");
			abrirPorta("DoorLToBasement");
		} else if (nomeCorte.equals("aproxima da escada")) {
			cameraWayPoint(house, "ways1.A2_B1_1", "ways1.A2_B1_2", tempo);
		} else if (nomeCorte.equals("olha para baixo")) {
			// Tilts down from 0 to 20 degrees, easing in as tempo squared; "olha para cima"
			// reverses it as 20 - 20 t² while pinning the camera at the stair's end.
			telaViva.rxcamera = (tempo * tempo) * 20;
		} 
		else if (nomeCorte.equals("desce escada porao")) {
			cameraWayPoint(house, "ways1.A2_B1_2", "ways1.A2_B1_3", tempo);
			// The owl sound plays 2 s later, once per instance.
			if (!jatocoumouse) {

				jatocoumouse = true;
				tocarComAtrazo(2000, "coruja.ogg", false);
			}
		} else if (nomeCorte.equals("olha para cima")) {
			cameraWayPoint(house, "ways1.A2_B1_2", "ways1.A2_B1_3", 1);
			telaViva.rxcamera = 20 - (tempo * tempo) * 20;
		}

		else if (nomeCorte.equals("vai ate a placa")) {
			if (!jatocouporao) {

				jatocouporao = true;
				tocarComAtrazo(2000, "porao", false);
			}
			cameraWayPoint(house, "ways1.A2_B1_3", "ways1.B1", tempo);
		} else if (nomeCorte.equals("na placa")) {
			// At the sign, a tap advances the timeline through toque.
			noPorao = true;
			cameraWayPoint(house, "ways1.A2_B1_3", "ways1.B1", 1);
		} else if (nomeCorte.equals("gira de volta")) {
			// Turns from 0 to 180 degrees while the camera stays at the sign.
			telaViva.rycamera = 180 * tempo;
			cameraWayPoint(house, "ways1.A2_B1_3", "ways1.B1", 1);
		} else if (nomeCorte.equals("anda de volta")) {
			cameraWayPoint(house, "ways1.B1", "ways1.A2_B1_3", tempo);
		} else if (nomeCorte.equals("olha para entrada porao")) {
			telaViva.rxcamera = -tempo * 10;
			cameraWayPoint(house, "ways1.B1", "ways1.A2_B1_3", 1);
		} else if (nomeCorte.equals("sobe escada porao")) {
			cameraWayPoint(house, "ways1.A2_B1_3", "ways1.A2_B1_2", tempo);
			telaViva.rxcamera = -10 + 10 * tempo;
		}
		else if (nomeCorte.equals("olha para frente")) {
			cameraWayPoint(house, "ways1.A2_B1_2", "ways1.A2_B1_1", tempo);
		}
		else if (nomeCorte.equals("volta ao meio")) {
			cameraWayPoint(house, "ways1.A2_B1_1", "ways1.A2", tempo);
			// Turns from 180 to 60 degrees; "gira a posicao inicial do meio" finishes from 60 to
			// 0.
			telaViva.rycamera = 180 - 120 * tempo;
			tocou = false;
		}
		
		else if (nomeCorte.equals("gira a posicao inicial do meio")) {
			telaViva.rycamera = 60 - 60 * tempo;
		} else if (nomeCorte.equals("vira para a porta")) {
			telaViva.rycamera = -5 + 5 * tempo;
		} else if (nomeCorte.equals("anda para a porta")) {
			cameraWayPoint(house, "ways1.A2", "ways1.A2_C1_1", tempo);
			vaiEntrar = true;
		} else if (nomeCorte.equals("alinha com a porta")) {
		} else if (nomeCorte.equals("abre porta")) {
			// Opens the two main doors and the corridor door, and unwinds the camera from 15 to 0
			// degrees.
			abrirPorta("MainDoorL1");
			abrirPorta("MainDoor2");
			abrirPorta("DoorC1D1");
			if (vaiEntrar) {
				try {
					vaiEntrar = false;
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

			telaViva.obterSpriteVivoNome("portaentrada");
			telaViva.rycamera = 15 - 15 * tempo;
		} else if (nomeCorte.equals("entra")) {
			// Walks into the corridor and loads the game menu if it is not present.
			cameraWayPoint(house, "ways1.A2_C1_1", "ways1.C1", tempo);
			noCorredor = true;
			final TelaViva telimenu = Ambiente.view.telas.obterTela("menu_jogo");
			if (telimenu == null) {
				try {
					Ambiente.view.carregar("menu_jogo", true);
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		} else {
			// "carregar X" adds sprite "sprite/X()" to the house on a thread, only on the cut's
			// first step and only if X is missing. X is marked as loading for the duration, which
			// pauses the timer. The return skips the waypoint parsing below.
			if (cont.iniciandoPasso() && nomeCorte.startsWith("carregar")) {
				final String nome = nomeCorte.substring("carregar ".length());
				try {
					new Thread() {
						@Override
						public void run() {
							try {
								SpriteVivo ss = house.obterSpriteVivoNome(nome);
								if (ss == null) {
									Thread.sleep(200);
									definirCarregando(nome);

									house.adicionarSprite(nome, "sprite/" + nome + "()").irParaTras();
									removerCarregando(nome);
								}
							} catch (final Exception e) {
								ConcentradorDeExcessoes.adicionar(e);
							}
						}
					}.start();
					return;
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

			// "descarregar X" unloads and removes sprite X from the battle screen on a thread,
			// again only on the first step.
			if (cont.iniciandoPasso() && nomeCorte.startsWith("descarregar")) {
				final String nome = nomeCorte.substring("descarregar ".length());
				try {
					new Thread() {
						@Override
						public void run() {
							try {
								if (tela.obterSpriteVivoNome(nome) != null) {

									tela.obterSpriteVivoNome(nome).descarregar();
									tela.obterSpriteVivoNome(nome).remover();
								}
							} catch (final Exception e) {
								ConcentradorDeExcessoes.adicionar(e);
							}
						}
					}.start();
					return;
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

			// Door triggers keyed on a waypoint followed by a space, which in a name like
			// "ways2.H2 para ways2.H3" matches only the origin, since the destination ends the
			// string. That name opens DoorH3I2, DoorH3I1 and DoorH3H4.
			if (nomeCorte.startsWith("ways2.D3 ")) {
				abrirPorta("DoorLD3E1");
			} else if (nomeCorte.startsWith("ways2.C1_D1_2 ")) {
				final SpriteVivo sv = telaViva.obterSpriteVivoNome("stage1");
				if (sv != null) {
					sv.visivel(false);
				}
			} else if (nomeCorte.startsWith("ways2.D3_D4_1 ")) {
				abrirPorta("DoorD4H1");
				abrirPorta("DoorD4F1");
			} else if (nomeCorte.startsWith("ways1.C1 ")) {
				abrirPorta("DoorC1D1");
			} else if (nomeCorte.contains(".F2 ")) {
				abrirPorta("DoorF2G1");
			} else if (nomeCorte.contains(".F4 ")) {
				abrirPorta("DoorLF4H2");
			} else if (nomeCorte.contains(".G3 ")) {
				abrirPorta("DoorG4K1");
			} else if (nomeCorte.contains(".H2 ")) {
				abrirPorta("DoorH3I2");
				abrirPorta("DoorH3I1");
				abrirPorta("DoorH3H4");
			} else if (nomeCorte.contains(".H3 ")) {
				abrirPorta("DoorLH4H5");
				abrirPorta("DoorH4I3");
				abrirPorta("DoorH4H11");
			} else if (nomeCorte.contains(".H4 ")) {
				abrirPorta("DoorH5I5");
				abrirPorta("DoorH5I4");
				abrirPorta("DoorH6I7");
				abrirPorta("DoorH6I6");
			} else if (nomeCorte.contains(".H11 ")) {
				abrirPorta("DoorH11J1");
			} else if (nomeCorte.contains(".H6 ")) {
				abrirPorta("DoorLH6H7");
			} else if (nomeCorte.contains(".H10_H11_4 ")) {
				abrirPorta("DoorLJ1J2");
			}

			// Any other cut named "origin para destination" walks the camera between the two
			// waypoints; "ways2.D3 para ways2.D4" splits into "ways2.D3" and "ways2.D4".
			final int ind = nomeCorte.indexOf(" para ");
			if (ind != -1) {
				final String origem = nomeCorte.substring(0, ind);
				final String destino = nomeCorte.substring(ind + " para ".length());
				cameraWayPoint(house, origem, destino, tempo);

			}
		}
	}

	private void tocarComAtrazo(int tempo, String nome, boolean loop) {
		Musica.tocarComAtrazo(tempo, nome, loop);

	}

	/**
	 * The door sound plays only the first time a name is added, so repeated steps of the same cut
	 * open a door once.
	 */
	private synchronized void abrirPorta(String porta) {
		if (!portasAbertas.contains(porta)) {
			tocarComAtrazo(0, "door" + Matematica.randomInt(1, 2), false);
			portasAbertas.add(porta);
		}
	}

	boolean jatocouporao;
	boolean jatocoumouse;

	private synchronized boolean portaEstaAberta(String porta) {
		return portasAbertas.contains(porta);
	}

	/**
	 * Each name must be "sprite.waypoint". A name without a dot throws on the split, and this
	 * failure and any from the other overload are recorded together with both names and their part
	 * counts.
	 */
	private void cameraWayPoint(final TelaViva telaViva, String w1, String w2, float tempo) {
		try {
			final String[] ww1 = w1.split("\\.");
			final String[] ww2 = w2.split("\\.");
			String sp1 = ww1[0];
			String wp1 = ww1[1];
			String sp2 = ww2[0];
			String wp2 = ww2[1];
			cameraWayPoint(telaViva, sp1, sp2, wp1, wp2, tempo);
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(new Exception("Excess\ufffdo em cameraWayPoint " + w1 + " " + w2 + " " + w1.split("\\.").length + " " + w2.split("\\.").length, e));
		}
	}

	/**
	 * Places the camera at the tempo share of the way from A to B. It also sets the duration of
	 * the current "movimento" cut from the distance on every call. Any failure is rethrown as a
	 * not-found message without the original cause.
	 */
	private boolean cameraWayPoint(final TelaViva telaViva, String o1, String o2, String w1, String w2, float tempo) throws Exception {
		try {
			float[] posicaoA = telaViva.obterPosicaoObjeto(o1, w1);
			float[] posicaoB = telaViva.obterPosicaoObjeto(o2, w2);

			float[] r = Matematica.proporcao(posicaoA, posicaoB, tempo);

			// Heading in degrees: 180 - atan2(dx, dz). Moving straight along +z (dx 0, dz 1) gives
			// 180, and along +x (dx 1, dz 0) gives 90.
			float intent = 180f - (float) Math.toDegrees(Math.atan2(posicaoB[0] - posicaoA[0], posicaoB[2] - posicaoA[2]));
			final float distancia = Matematica.distancia(posicaoA, posicaoB);

			telaViva.contadoresdetempovivos.obterPrimeiroDaChave("movimento").obterCorteAtual().corte.tempo = (1000 * distancia) / VELOCIDADE_ADAM;

			// escolhe o sentido de giro mais curto
			final float dif = telaViva.rycamera - intent;
			// With rycamera 10 and a heading of 350, turning to -10 is 20 degrees away instead of
			// 340, so the heading becomes -10.
			if (Math.abs(dif) > Math.abs(telaViva.rycamera - (intent - 360))) {
				intent -= 360;
			} else if (Math.abs(dif) > Math.abs(telaViva.rycamera - (360 + intent))) {
				intent += 360;
			}
			float f;
			// Blends the heading in over the first 40% of the cut, with a weight of 2.5 t that
			// reaches 1 at t = 0.4. Each call blends from the angle left by the previous frame.
			if (tempo > 0.4) {
				f = 1;
			} else {
				f = tempo * 2.5f;
			}
			telaViva.rycamera = telaViva.rycamera * (1 - f) + intent * f;
			// Waypoint x and y are scaled by 1.6, and all three axes are offset, to map waypoint
			// space onto camera space.
			telaViva.camera(r[0] * 1.6 + 0.7, r[1] * 1.6 + 0.3, r[2] + 0.12);
			Logador.println("pos " + r[0] + " " + r[1] + " " + r[2]);
			return true;
		} catch (Exception e) {
			throw new Exception("Nao encontrado waypoint " + o1 + " " + o2 + " " + w1 + " " + w2);
		}
	}

	@Override
	public boolean debugFisica() {
		return false;
	}

	boolean vaiEntrar = false;

	/**
	 * Cut names act on the battle as they start. "itemN" adds item N ("item3" adds 3). "difX" sets
	 * the difficulty ("dif1.5" gives 1.5), which needs a battle state, so before "inicia batalha"
	 * the null error is recorded but dif still changes.
	 */
	@Override
	public void interceptarInicioDeContadorDeTempo(final CorteVivo destino) {
		if (destino.corte.nome.startsWith("item")) {
			inventario.adicionarItem(Integer.parseInt(destino.corte.nome.substring("item".length())));
			tocarComAtrazo(0, "item.ogg", false);
		}
		if (destino.corte.nome.startsWith("dif")) {
			try {
				dif = Float.parseFloat(destino.corte.nome.substring("dif".length()));
				dbs.dificuldade(dif);
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}
		if (destino.corte.nome.startsWith("adicionar")) {
			try {
				// Each later match overrides an earlier one, so a name containing both "Zombie"
				// and "Spider" gives SPIDER. Without any match the type stays FLYER.
				Inimigo.tipos tipo = Inimigo.tipos.FLYER;
				final String nome = destino.corte.nome;

				if (nome.contains("Zombie")) {
					tipo = Inimigo.tipos.ZOMBIE;
				}
				if (nome.contains("Spider")) {
					tipo = Inimigo.tipos.SPIDER;
				}
				if (nome.contains("Cthulhu")) {
					tipo = Inimigo.tipos.CTHULHU;
				}
				if (nome.contains("Bola")) {
					tipo = Inimigo.tipos.BOLA;
				}
				if (nome.contains("Cosido")) {
					tipo = Inimigo.tipos.COSIDO;
				}
				dbs.adicionarInimigo(new Inimigo(dbs, tipo));

			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}

		} else if (destino.corte.nome.equals("inicia batalha")) {
			// Each battle gets a fresh state, and the pending energy sprite and the shot button
			// fade in at 0.5.
			dbs = new ZentaLiaBattleState(this);
			if (proxEnergia != null) {
				proxEnergia.transparencia.definirVelocidade(0.5);
			}
			final TelaViva tjogo = Ambiente.view.telas.obterTela("menu_jogo");
			tjogo.obterSpriteVivoNome("botao_shot").transparencia.definirVelocidade(0.5);
		} else if (destino.corte.nome.equals("finalizarEntregaDeInimigos")) {
			dbs.finalizarEntregaDeInimigos();
			entregasFinalizadas++;
		}
	}

	@Override
	public void interceptarExecucaoDeEventoAntes(Evento evento, SpriteVivo sp) {
	}

	@Override
	public void interceptarExecucaoDeEventoDepois(Evento evento, SpriteVivo sp) {
	}

	@Override
	public void interceptarAtualizacaoDeVolume(boolean volume) {
	}

	/**
	 * Taps are ignored while the "bluepixel" screen is loaded. At the entrance a tap only sets
	 * tocou, and at the cellar sign it advances the timeline, with any error dropped.
	 */
	@Override
	public void toque(float x, float y) {
		if (Ambiente.view.telas.obterTela("bluepixel") != null) {
			return;
		}
		if (naEntrada) {
			tocou = true;
		}
		if (noPorao) {
			try {
				new Proximo().executar(cv);
			} catch (Exception e) {
			}
		}
		if (tela == null) {
		}
	}

	boolean tocou = false;

	/**
	 * Vibrates for 400 and launches the pending energy sprite if one exists, then reports the
	 * click to the battle state if a battle is running.
	 */
	private void spell(final float x, final float y) {
		try {
			if (proxEnergia != null) {
				new ComandoVibrar("400").executar();
				avancarEnergia(x, y);
			}
			final ZentaLiaBattleState dbs = ZentaLia.dbs;
			if (dbs != null) {
				dbs.clicar();
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	private void avancarEnergia() {
		avancarEnergia(0, 0);
	}

	/**
	 * Makes the pending sprite nearly opaque and accelerates it away along z at -2. x and y get
	 * accelerations of twice the given offsets, so spell(0, 0) sends it straight ahead.
	 */
	private void avancarEnergia(float x, float y) {
		proxEnergia.habilitado(true);
		proxEnergia.transparencia.definirValor(0.9f);
		proxEnergia.sz.definirVelocidade(0.0f);
		proxEnergia.sz.definirAceleracao(-2.0f);
		proxEnergia.sx.definirAceleracao(x * 2);
		proxEnergia.sy.definirAceleracao(y * 2);
	}

	SpriteVivo proxEnergia = null;

	/**
	 * The shot type comes from the "spell" attribute, defaulting to "energia" as in executar.
	 */
	private SpriteVivo iniciaEnergia() throws Exception {

		final Atributo tipo = Atributos.atributo("spell");
		return iniciaEnergia(tipo != null ? tipo.valor : "energia");
	}

	SpriteVivo energiaAtirada = null;

	/**
	 * Each call replaces proxEnergia with a new effect sprite in front, half visible, at z 0.6 and
	 * size 0.7. The shot sound plays, and the "energia" particle emitter is hooked to follow the
	 * sprite and switched on.
	 */
	private SpriteVivo iniciaEnergia(String nome) throws Exception {
		proxEnergia = tela.efeito(nome);
		proxEnergia.irParaFrente();
		proxEnergia.transparencia.definirValor(0.5);
		proxEnergia.sz.definirValor(0.6);
		proxEnergia.sy.definirValor(-0.2f);
		proxEnergia.w2.definirValor(0.7);
		proxEnergia.h2.definirValor(0.7);
		tocarComAtrazo(0, "shot", false);
		emissorEnergia = tela.obterEmissorDeParticulasVivoNome("energia");
		emissorEnergia.spriteGancho = proxEnergia;
		emissorEnergia.ligar();
		return proxEnergia;
	}

	EmissorDeParticulasVivo emissorEnergia;

	@Override
	public boolean colide(SpriteVivo s1, SpriteVivo s2) {
		return false;
	}

	/**
	 * Drag deltas are doubled and added up here; a drag from x 0.1 to 0.3 adds 0.4 to rxCamera.
	 */
	VariavelControlada rxCamera = new VariavelControlada(0);
	VariavelControlada ryCamera = new VariavelControlada(0);

	@Override
	public void arraste(float xc, float yc, float xa, float ya) {
		final float dx = xa - xc;
		final float dy = ya - yc;
		rxCamera.incrementarValor(dx * 2);
		ryCamera.incrementarValor(dy * 2);
	}

	@Override
	public void finalizaArraste(float xc, float yc, float xa, float ya) {
	}

	@Override
	public void toqueDown(float x, float y) {

	}

	@Override
	public void toqueUp(float x, float y) {

	}

	@Override
	public void iniciaContato(SpriteVivo o1, SpriteVivo o2) {

	}

	@Override
	public void transformarDoNadaAntes(final MeshItem mi, final Matrixes matrixes) {

	}

	/**
	 * Runs for each mesh item as it is transformed. An opened door swings about its hinge up to
	 * 120 degrees, negative for left doors, with a decelerating ease over 5000 ms from the first
	 * frame that sees it open. TV items pulse instead.
	 */
	@Override
	public void transformarDoNada(final MeshItem mi, final Matrixes matrixes) {

		SobrePorta sp = portas.get(mi);
		if (sp == null) {

			sp = new SobrePorta(mi);
			portas.put(mi, sp);

		}
		if (sp.abrir()) {

			sp.encontrada = true;

			if (sp.encontrada) {
				if (sp.datainicio == 0) {
					sp.datainicio = Temporizador.tempo();
				}
				final float proporcao = Matematica.desacelerante(0f, 1f, (Temporizador.tempo() - sp.datainicio) / 5000f);

				// Left doors hinge at x1 and right doors at x2. Only vertical doors take z from z1
				// or z2; the others use the centre z.
				float centrox;

				if (sp.abrirE) {
					centrox = mi.x1;
				} else {
					centrox = mi.x2;

				}
				float centroy = mi.centro[1];
				float centroz;
				if (sp.vertical) {
					if (sp.abrirE) {
						centroz = mi.z1;

					} else {
						centroz = mi.z2;

					}
				} else {
					centroz = mi.centro[2];

				}
				// gira a porta em torno da dobradica
				matrixes.glTranslatef(centrox, centroy, centroz);

				matrixes.glRotatef((sp.abrirE ? -1f : 1f) * proporcao * 120, 0.0f, 1.0f, 0.0f);

				matrixes.glTranslatef(-centrox, -centroy, -centroz);

			}
		} else {
			if (sp.bizarro) {
				final float centrox = mi.centro[0];
				final float centroy = mi.centro[1];
				final float centroz = mi.centro[2];
				// Both the scale (1 to 2) and the lift (0 to 1) follow a sine of time divided by
				// 2000, applied about the item's centre.
				final float escala = Matematica.senoide(1.0, 2.0, Temporizador.tempo() / 2000d);
				final float deslocamento = Matematica.senoide(0.0, 1.0, Temporizador.tempo() / 2000d);
				matrixes.glTranslatef(centrox, centroy, centroz);
				matrixes.glScalef(escala, escala, escala);
				matrixes.glTranslatef(-centrox, -centroy + deslocamento, -centroz);
			}

		}
	}

	@Override
	public void passarTempo(float tempo) {
	}

	/**
	 * Gives each new shot its own energy sprite by type: FIRE uses "fogo", FROST "gelo" and ENERGY
	 * "energia".
	 */
	@Override
	public void incluirTiro(Tiro tiro) {
		try {
			switch (tiro.tipo) {
			case FIRE:

				tiro.sprite = iniciaEnergia("fogo");
				break;
			case FROST:

				tiro.sprite = iniciaEnergia("gelo");
				break;
			case ENERGY:

				tiro.sprite = iniciaEnergia("energia");
				break;

			}

		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Loads the enemy's composite on a new thread, so the composite stays null until loading ends;
	 * atualizarPosicaoInimigo skips it until then.
	 */
	@Override
	public void incluirInimigo(final Inimigo inimigo) {
		new Thread() {

			@Override
			public void run() {
				switch (inimigo.tipo) {
				case FLYER:
					inimigo.composito = adicionarFlyer();
					break;
				case SPIDER:
					inimigo.composito = adicionarSpider();
					break;
				case ZOMBIE:
					inimigo.composito = adicionarZombie();
					break;
				case CTHULHU:
					inimigo.composito = adicionarCthulhu();
					break;
				case COSIDO:
					inimigo.composito = adicionarCosido();
					break;
				case BOLA:
					inimigo.composito = adicionarBola();
					break;

				default:
					ConcentradorDeExcessoes.adicionar(new Exception("Inimigo desconhecido"));
					break;
				}
			}
		}.start();

	}

	/**
	 * Records the hit enemy for the HUD. The shot sprite stops and fades from 0.4 while it swells
	 * and then shrinks within limits 0.1 to 3. Each enemy sprite jolts along scz within 0 to 1.
	 */
	@Override
	public void acertarInimigo(final Tiro tiro, final Inimigo inimigo) {
		ultimoAcertado = inimigo;
		final SpriteVivo selecionado = tiro.sprite;

		selecionado.sz.definirVelocidade(0);
		selecionado.transparencia.definirValor(0.4);
		selecionado.transparencia.definirVelocidade(-1);

		try {

			selecionado.h2.definirLimites(0.1, 3);
			selecionado.w2.definirLimites(0.1, 3);
		} catch (Exception e1) {

		}
		selecionado.h2.definirVelocidade(4);
		selecionado.w2.definirVelocidade(4);
		selecionado.h2.definirAceleracao(-4);
		selecionado.w2.definirAceleracao(-4);

		try {
			for (final SpriteVivo sv : inimigo.composito.sprites) {
				sv.scz.definirLimites(0, 1);

				sv.scz.definirVelocidade(2);
				sv.scz.definirAceleracao(-3);

				// Only the listed frames per type can break off; for SPIDER and COSIDO that is
				// every frame above 0. A passing Matematica.randomBoolean(3) detaches the part.
				if ((inimigo.tipo == Inimigo.tipos.BOLA && (sv.quadro == 1 || sv.quadro == 3 || sv.quadro == 5)) ||
						(inimigo.tipo == Inimigo.tipos.FLYER && (sv.quadro == 4 || sv.quadro == 5 || sv.quadro == 7 || sv.quadro == 8))
						||
						(inimigo.tipo == Inimigo.tipos.CTHULHU && (sv.quadro == 3 || sv.quadro == 4 || sv.quadro == 7 || sv.quadro == 8)) ||
						(inimigo.tipo == Inimigo.tipos.SPIDER && sv.quadro > 0) ||
						(inimigo.tipo == Inimigo.tipos.COSIDO && sv.quadro > 0)) {

					if (Matematica.randomBoolean(3)) {

						new materializar().executar(sv);

						// A detached part becomes a physics piece of mass 0.3 with its joints
						// destroyed, pushed by a random force up to 3.6 on each axis and set
						// spinning.
						sv.massa(0.3f);
						sv.destruirJuntas();

						sv.forcar(Matematica.random(-3.6, 3.6), Matematica.random(-3.6, 3.6));
						final float ang = Matematica.random(0f, 360f);
						sv.forcarAngulo(ang, Matematica.random(0.001, 0.01));

						// remove a parte solta depois de um tempo, no quadro
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(TEMPO_SUMIDA_PARTE);
									tarefasDoQuadro.add(new Runnable() {
										public void run() {
											// remover() destroys the body too, so it goes once; at
											// the battle's end it has gone already
											if (sv.bodi != null) {
												sv.bodi.m_world.destroyBody(sv.bodi);
												sv.bodi = null;
											}
											sv.remover();
										}
									});
								} catch (InterruptedException e) {
									ConcentradorDeExcessoes.adicionar(e);
								}
							}
						}.start();
					}
				}

			}

			tocarComAtrazo(0, "hit" + Matematica.randomInt(1, 4), false);

			// Five blood splashes start at the shot's position, offset by up to 0.25 in x and y,
			// 0.1 closer in z, and drift randomly.
			for (int i = 0; i < 5; i++) {
				SpriteVivo sang = tela.efeito("sangre0", "rodar");
				sang.w2.definirValor(1);
				sang.h2.definirValor(1);
				sang.w2.definirVelocidade(1);
				sang.h2.definirVelocidade(1);
				sang.srz.definirValor(Matematica.random(0f, 360f));

				sang.definirXYZPara(tiro.sprite);

				sang.sx.definirValor(sang.sx.valor() + Matematica.random(-.25, .25));
				sang.sy.definirValor(sang.sy.valor() + Matematica.random(-.25, .25));
				sang.sz.definirValor(sang.sz.valor() - 0.1);
				sang.sz.definirVelocidade(Matematica.random(0.0, -.2));

				Matematica.randomInt(1, inimigo.composito.sprites().size() - 1);

			}

		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Every sprite of the dead enemy becomes a dynamic piece of mass 0.15 with its joints
	 * destroyed, thrown by a random force up to 3.3 and spun. A failure on one sprite is recorded,
	 * and its fade is still set.
	 */
	@Override
	public void morrerInimigo(final Inimigo inimigo) {
		for (final SpriteVivo sv : inimigo.composito.sprites) {

			try {

				new materializar().executar(sv);

				sv.massa(0.15f);

				sv.bodi.setType(BodyType.DYNAMIC);
				sv.destruirJuntas();

				sv.forcar(Matematica.random(-3.3, 3.3), Matematica.random(-3.3, 3.3));

				sv.forcarAngulo(Matematica.random(0f, 360f), Matematica.random(0.01, 0.1));
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
			sv.transparencia.definirAceleracao(0.1);

		}

		tocarComAtrazo(0, "die" + Matematica.randomInt(1, 4), false);

		// After TEMPO_SUMIDA_PARTE, a task queued for quadro() removes each sprite from its screen
		// and then the composite.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(TEMPO_SUMIDA_PARTE);
					tarefasDoQuadro.add(new Runnable() {
						public void run() {
							for (final SpriteVivo sv : inimigo.composito.sprites) {
								sv.remover();
								sv.tela.remover(sv);
							}
							inimigo.composito.remover();
						}
					});
				} catch (InterruptedException e) {
					ConcentradorDeExcessoes.adicionar(e);
				}

			}
		}.start();
	}

	TelaViva tela;

	/**
	 * Starts shrinking the shot sprite at 0.1 per unit of time on both axes.
	 */
	@Override
	public void diminuirTiro(Tiro ultimoTiro) {
		ultimoTiro.sprite.h2.definirVelocidade(-0.1);
		ultimoTiro.sprite.w2.definirVelocidade(-0.1);
	}

	@Override
	public void atualizarPosicaoInimigo(Inimigo inimigo) {
		if (inimigo.composito != null) {
			for (SpriteVivo sv : inimigo.composito.sprites()) {

				// Depth runs from -9 at position 0 to 1 at position 1; 0.5 gives -4. Shots use the
				// same mapping.
				sv.sz.definirValor(-9f + (inimigo.position() * 10));
			}
		}

	}

	@Override
	public void atualizarPosicaoTiro(Tiro tiro) {
		if (tiro.sprite != null) {
			tiro.sprite.sz.definirValor(-9f + (tiro.posicao() * 10));
		}

	}

	@Override
	public void removerTiro(Tiro tiro) {

	}

	@Override
	public void atualizarTamanhoTiro(Tiro tiro) {
		// Half the power sets both the shot size and the particle radius, so power 1 gives 0.5.
		// The emitter is the one last hooked by iniciaEnergia.
		float pw = tiro.power() * 0.5f;
		emissorEnergia.ref.raio = pw;

		tiro.sprite.h2.definirValor(pw);
		tiro.sprite.w2.definirValor(pw);
	}

	/**
	 * Ends a battle: the particles stop, the energy sprite fades and the shot button is hidden.
	 * One thread clears the battle state after 2 s, so frames keep reading it until then. Another
	 * thread advances the movimento timeline, first sending records once if a delivery has been
	 * finished.
	 */
	@Override
	public void seguirEmFrente() {
		emissorEnergia.desligar();
		proxEnergia.transparencia.definirVelocidade(-0.5);
		Ambiente.view.telas.obterTela("menu_jogo").obterSpriteVivoNome("botao_shot").transparencia
				.definirValor(0);
		final ContadorDeTempoVivo cv = house.obterContadorDeTempoVivoNome("movimento");
		try {

			new Thread() {
				@Override
				public void run() {

					try {
						Thread.sleep(2000);
						dbs = null;
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			}.start();
			new Thread() {
				@Override
				public void run() {

					try {
						if (entregasFinalizadas >= 1) {
							try {
								if (!jaExibiuEssaPorcaria) {
									jaExibiuEssaPorcaria = true;
									enviarRecordes();
								}

								cv.avancar();
							} catch (Exception e) {
								ConcentradorDeExcessoes.adicionar(e);
							}
						} else {
							cv.avancar();
						}

					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			}.start();
		} catch (Exception e1) {
			ConcentradorDeExcessoes.adicionar(e1);
		}

	}

	/**
	 * Waits 1 s, submits the rounded score tagged "Demo" plus the app version, waits another
	 * second and shows a message. The Runnable given with the message waits 3 s, resets the game,
	 * unloads the house, battle and game menu screens and reloads the structure.
	 */
	public void enviarRecordes() throws Exception {
		Thread.sleep(1000);

		Highscores.obterInstancia().enviar("" + (Math.round(pontos)), "" + 0, "Demo" + Ambiente.versaoAplicacao());

		Thread.sleep(1000);

		Mensageiro.mensagem("This is just a demo, we are working hard to release the full version of this game.\n\n"
				+ "Please let us know about your comments or suggestions.\n\n"
				+ "Thanks for playing!", new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);

					iniciarJogo();
					Ambiente.view.descarregar("house");
					Ambiente.view.descarregar("tela");
					Ambiente.view.descarregar("menu_jogo");
					house = null;
					tela = null;
					Ambiente.view.carregar(Ambiente.est);
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		});

	}

	@Override
	public String obterDevInfo() {
		return null;
	}

	/**
	 * Set by the "chegada" cut so the "game2" music starts only once per instance.
	 */
	boolean tocando = false;

	@Override
	public void interceptaEmissaoDeParticula(TelaViva telaViva, EmissorDeParticulasVivo emissorDeParticulasVivo, SpriteVivo sv) {
	}

	@Override
	public String interceptaEmissaoDeParticulaDefineReferenciaASprite(TelaViva telaViva, EmissorDeParticulasVivo emissorDeParticulasVivo,
			Sprite spt) {
		return null;
	}

	@Override
	public void interceptarSetup() throws Exception {
	}

	@Override
	public boolean interceptaToqueEmSpriteConfirma(SpriteVivo sprite) {
		return true;
	}

}
