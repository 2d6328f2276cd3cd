/*
 * A drawable sprite on top of Imagem whose position, pivot, rotations, scales and alpha are held
 * in VariavelControlada objects, with observers set up in the constructor that copy each value
 * they receive into the inherited float fields. Each refreshPos call recalculates those variables,
 * advances the current animation frame and passes the sprite to the active Ambiente
 * implementation. The texture is treated as a grid of qx by qy cells: quadro and fileira turn cell
 * indices into texture coordinates and rebuild the quad vertices to match. Physics helpers act on
 * an optional jbox2d Body and need it to be set, while aplicarModelo replaces the quad with the
 * mesh groups of an OBJ model.
 */
package com.brirorel.rgl4;

import com.brirorel.JogoView;
import com.brirorel.Logador;
import com.brirorel.Matematica;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.acoes.acoesDeEvento.Executavel;
import com.brirorel.rgl4parse.impl.sprite.animacao;
import com.brirorel.rgl4parse.impl.sprite.materializar;
import com.brirorel.rlg4.g3d.loader.obj.Group;
import com.brirorel.rlg4.g3d.loader.obj.ModeloObj;

import java.util.ArrayList;
import java.util.HashMap;

import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class SpriteVivo extends Imagem{

	public JogoView view;

	public float fatorCameraX = 1;
	public float fatorCameraY = 1;

	public String nomeview;

	public VariavelControlada sx;
	public VariavelControlada sy;
	public VariavelControlada sz;
	public VariavelControlada scx;
	public VariavelControlada scy;
	public VariavelControlada scz;

	public VariavelControlada srx;
	public VariavelControlada sry;
	public VariavelControlada srz;
	public VariavelControlada srex;
	public VariavelControlada srey;
	public VariavelControlada srez;

	public VariavelControlada ssclx;
	public VariavelControlada sscly;
	public VariavelControlada ssclz;

	public VariavelControlada transparencia;

	public Body bodi;

	/**
	 * Current animation, or null when none runs; it is read into a local before use so a
	 * concurrent reassignment cannot change it between the null check and the call.
	 */
	public AnimacaoViva animAtual=null;
	/**
	 * Created lazily by adicionarAnimacao; the list keeps every animation added, while the map
	 * keeps only the last one added under each name.
	 */
	public ArrayList<animacao> referenciaAnimacao = null;
	public HashMap<String, animacao> mapaAnimacoes = null;

	public String nomemestre;
	public SpriteVivo spriteAuxiliar;
	public SpriteVivo mestre;

	public ReferenciaAElemento ref;

	public ModeloObj modelo;

	/**
	 * Run in insertion order by toque.
	 */
	ArrayList<Executavel> executaveisParaToque = new ArrayList<Executavel>();

	public float fog = 0;

	public AlinhamentoX alinhamentoX;
	public AlinhamentoY alinhamentoY;

	public SpriteVivo(double x, double y, double z, float w, float h, JogoView view, TelaViva tela) {
		super(w,h);
		// The field initializers for qx, qy, quadros and quadro run before this body, so this call
		// replaces their -1 values with one cell covering the whole texture, frame 0, and the
		// default quad.
		this.grade(1,1);
		this.view = view;
		this.tela = tela;
		// Values are kept as doubles in the controlled variable and narrowed to float only when
		// copied into the inherited field.
		this.sx = new VariavelControlada(x);
		sx.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.x = (float) novovalor;
			}
		});
		this.sy = new VariavelControlada(y);
		sy.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.y = (float) novovalor;
			}
		});
		this.sz = new VariavelControlada(z);
		sz.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.z = (float) novovalor;
			}
		});
		// Pivot and rotation variables start at 0; scales and transparency start at 1.
		this.scx = new VariavelControlada(0);
		scx.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.cx = (float) novovalor;
			}
		});
		this.scy = new VariavelControlada(0);
		scy.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.cy = (float) novovalor;
			}
		});
		this.scz = new VariavelControlada(0);
		scz.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.cz = (float) novovalor;
			}
		});
		this.srx = new VariavelControlada(0);
		srx.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.rx = (float) novovalor;
			}
		});
		this.sry = new VariavelControlada(0);
		sry.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.ry = (float) novovalor;
			}
		});
		this.srz = new VariavelControlada(0);
		srz.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.rz = (float) novovalor;
			}
		});
		this.srex = new VariavelControlada(0);
		srex.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.rex = (float) novovalor;
			}
		});
		this.srey = new VariavelControlada(0);
		srey.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.rey = (float) novovalor;
			}
		});
		this.srez = new VariavelControlada(0);
		srez.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.rez = (float) novovalor;
			}
		});

		this.ssclx = new VariavelControlada(1);
		ssclx.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.sclx = (float) novovalor;
			}
		});
		this.sscly = new VariavelControlada(1);
		sscly.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.scly = (float) novovalor;
			}
		});
		this.ssclz = new VariavelControlada(1);
		ssclz.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				SpriteVivo.this.sclz = (float) novovalor;
			}
		});

		this.transparencia = new VariavelControlada(1);
		transparencia.adicionarObservador(new ObservadorDeVariavelControlada(){
			@Override
			public void mudou(double novovalor) {
				// Transparency goes through setAlpha rather than straight into a field.
				SpriteVivo.this.setAlpha((float) novovalor);
			}
		});

	}

	public SpriteVivo(JogoView view,TelaViva tela) {
		this(0,0,0,1,1,view,tela);
	}

	/**
	 * Only the variables listed here are recalculated; the pivot variables scx, scy and scz are
	 * not, so their fields change only when those variables notify their observers by some other
	 * route.
	 */
	public void refreshPos() throws Exception {
		sx.calcula();
		sy.calcula();
		sz.calcula();

		srx.calcula();
		sry.calcula();
		srz.calcula();

		srex.calcula();
		srey.calcula();
		srez.calcula();

		ssclx.calcula();
		sscly.calcula();
		ssclz.calcula();

		w2.calcula();
		h2.calcula();

		transparencia.calcula();

		AnimacaoViva aAtual = animAtual;
		if (aAtual!=null) {
			// The frame is set only when it differs from the current one, which avoids rebuilding
			// texture coordinates and vertices on every refresh; quadro() wraps indices past the
			// grid by modulo.
			int qdro = aAtual.obterQuadro(this);
			if (qdro!=quadro) {
				quadro(qdro);
			}
		}

		// Called last, so the interceptor sees the values just recalculated and the frame just
		// chosen.
		Ambiente.implementacao().interceptaRefreshSpritePos(this);
	}

	public double x() {
		return sx.valor();
	}
	public double y() {
		return sy.valor();
	}
	public double z() {
		return sz.valor();
	}


	public void addExecutavelParaToque(Executavel e) {
		executaveisParaToque.add(e);
	}

	/**
	 * Returns true and runs nothing while the global click-interrupted flag is set; otherwise runs
	 * every registered executable and returns false, and an exception from one stops the rest.
	 */
	public boolean toque() throws Exception {
		if (Ambiente.cont.view.telas.cliqueInterrompido) {
			return true;
		}
		for (Executavel e: executaveisParaToque) {
			e.executar();
		}
		return false;
	}

	public String toString() {
		return "[Sprite "+nomeview+"]";
	}

	public JogoView obterJogoView() {
		return view;
	}

	public enum AlinhamentoX {ESQUERDA, DIREITA, CENTRO}
	public enum AlinhamentoY {CIMA, BAIXO, CENTRO}

	int qx = -1;
	int qy = -1;
	int quadros = -1;
	public int quadro = -1;

	public float fps = 1;

	/**
	 * Example: grade(4,2) gives 8 frames and resets to frame 0; a zero for qx or qy makes quadros
	 * 0 and the following quadro(0) throws ArithmeticException on the modulo.
	 */
	public void grade(int qx,int qy) {
		this.qx = qx;
		this.qy = qy;
		this.quadros = qx*qy;
		this.quadro(0);
	}

	public void quadro(int q) {
		// With 8 frames, q = 10 becomes 2; because Java's remainder keeps the sign, q = -1 stays
		// -1.
		quadro = q%quadros;
		definirCoordenadasDeTextura(qx,qy,quadro);
	}

	/**
	 * Draws one quad per entry of q using the current grid, without changing quadro.
	 */
	public void fileira(int [] q,float espaco,float deslocamentoVertical) {
		definirCoordenadasDeTextura(qx,qy,q,espaco,deslocamentoVertical);
	}

	/**
	 * The body is removed from its jbox2d world before the parent unloads; ref must be non-null
	 * because the log line reads its name.
	 */
	public void descarregar() {
		Logador.println("descarregar sprite "+ref.nome);
		Body bdi = bodi;
		if (bdi!=null) {
			bdi.getWorld().destroyBody(bdi);
		}
		super.descarregar();
	}

	public synchronized void adicionarAnimacao(animacao animacao) {
		if (referenciaAnimacao == null) {
			referenciaAnimacao = new ArrayList<animacao>();
		}
		if (mapaAnimacoes==null) {
			mapaAnimacoes = new HashMap<String, animacao>();
		}
		mapaAnimacoes.put(animacao.nome, animacao);
		referenciaAnimacao.add(animacao);
	}

	public void animar(String qual) throws Exception {
		this.animar(qual,true);
	}

	/**
	 * With forcar false, asking for the definition already running leaves it alone so its progress
	 * is not restarted; mapaAnimacoes exists only after adicionarAnimacao, so a non-null name
	 * before any animation was added throws NullPointerException.
	 */
	public void animar(String qual,boolean forcar) throws Exception {
		if (qual==null) {
			animAtual = null;
		} else {
			animacao definicao = mapaAnimacoes.get(qual);
			if (!forcar) {
				AnimacaoViva anAt = animAtual;
				if (anAt!=null) {
					if (anAt.an == definicao) {
						return;
					}
				}
			}
			animAtual = new AnimacaoViva(this, definicao);
		}
	}


	/**
	 * Keeps x within distx of the camera by jumping a whole window of 2*distx; for example camera
	 * 100, distx 50 and x 160 give pa 60, so x becomes 60. Only one jump is made per call.
	 */
	public void ciclaXNaCena(float distx) {
		double pa = sx.valor() - tela.xcamera;
		if (pa > distx) {
			sx.definirValor(sx.valor() - (2 * distx));
		} else if (pa < -distx) {
			sx.definirValor(sx.valor() + (2 * distx));
		}
	}

	public void ciclaYNaCena(float disty) {
		double pa = sy.valor() - tela.ycamera;
		if (pa > disty) {
			sy.definirValor(sy.valor() - (2 * disty));
		} else if (pa < -disty) {
			sy.definirValor(sy.valor() + (2 * disty));
		}
	}

	public void definirXYZPara(SpriteVivo outro) {
		this.posicao((float)outro.sx.valor(), (float)outro.sy.valor(), (float)outro.sz.valor());
	}
	
	public void posicao(float x,float y) {
		sx.definirValor(x);
		sy.definirValor(y);
	}

	public void posicao(float x,float y,float z) {
		sx.definirValor(x);
		sy.definirValor(y);
		sz.definirValor(z);
	}

	public void forcar(double x, double y) throws Exception {
		forcar((float)x,(float)y);
	}

	/**
	 * Applying the force at the world centre pushes the body without adding torque.
	 */
	public void forcar(float x, float y) throws Exception {
		if (this.bodi==null) {
			throw new Exception("Sprite nao tem body, entao nao da para aplicar forca.");
		}
		this.bodi.applyForce(new Vec2(x,y),bodi.getWorldCenter());
	}

	/**
	 * The current mass data is read first so that centre and rotational inertia are kept and only
	 * the mass is replaced.
	 */
	public void massa(float m) throws Exception {
		if (this.bodi==null) {
			throw new Exception("Sprite nao tem body, entao nao da para definir massa.");
		}
		MassData md = new MassData();
		this.bodi.getMassData(md);
		md.mass=m;
		this.bodi.setMassData(md);
	}

	public void destruirJuntas() {
		tela.mundo().destruirJuntas(bodi);
	}
	/**
	 * Applies a fixed-size force toward (x,y) on each axis whose distance exceeds
	 * distanciaMinima. An axis within the threshold gets zero; nothing is applied if both are
	 * within.
	 */
	public void forcarPonto(float x,float y,float distanciaMinima,float forcaIr) throws Exception {
		// Example: sprite at (0,0), target (10,0), distanciaMinima 1, forcaIr 5 gives dx 10 so f =
		// 5, and dy 0 lies within the threshold so forcar(5, 0) is applied.
		float dx = (float) (x - this.x());
		float dy = (float) (y - this.y());
		if (dx > distanciaMinima || dy > distanciaMinima || dx < -distanciaMinima || dy < -distanciaMinima) {
			float f = (dx > distanciaMinima) ? forcaIr : ((dx < -distanciaMinima) ? -forcaIr : 0);
			if (dy > distanciaMinima) {
				// forca vertical positiva mantida
			} else if (dy < -distanciaMinima) {
				// forcaIr is reused as the vertical component once the horizontal one has been
				// taken into f.
				forcaIr = -forcaIr;
			} else {
				forcaIr = 0;
			}
			forcar(f, forcaIr);
		}
	}
	/**
	 * Each velocity component whose magnitude exceeds velFreio gets an opposing force proportional
	 * to it; for example vx 4, velFreio 1 and forcaFreio 2 give fx = -8. bodi must be set, since
	 * its velocity is read before any check.
	 */
	public void freiar(float velFreio, float forcaFreio) throws Exception {
		Vec2 velocidadeLinear = bodi.getLinearVelocity();
		float fx = 0;
		float fy = 0;
		if (velocidadeLinear.x > velFreio) {
			fx = -forcaFreio * velocidadeLinear.x;
		} else if (velocidadeLinear.x < -velFreio) {
			fx = -forcaFreio * velocidadeLinear.x;
		}
		if (velocidadeLinear.y > velFreio) {
			fy = -forcaFreio * velocidadeLinear.y;
		} else if (velocidadeLinear.y < -velFreio) {
			fy = -forcaFreio * velocidadeLinear.y;
		}
		if (fx != 0 || fy != 0) {
			forcar(fx, fy);
		}
	}

	public void forcarAngulo(float angle) {
		this.forcarAngulo(angle,1);
	}
	/**
	 * Compares the target angle with the body's normalised angle plus a tenth of its angular
	 * velocity, clamps the difference to [-1, 1], ignores differences of 0.01 or less, and applies
	 * da*fator/500 as torque; for example da 0.5 with fator 1 gives 0.001. Does nothing without a
	 * body.
	 */
	public void forcarAngulo(float angle,float fator) {
		if (bodi!=null) {
			float angw = Matematica.normalizarAnguloRadiano(bodi.getAngle());
			float da = Matematica.diferencaDeAngulosRadianos(angle, ((bodi.getAngularVelocity()/10)+angw));
			if (da > 1) {da=1;}
			if (da < -1) {da=-1;}
				if (Math.abs(da)>0.01) {
					bodi.applyTorque((da*fator)/500);
				}
		}
	}

	public float anguloEntre(SpriteVivo outro) {
		// atan2 of the vector from outro to this sprite, in radians in the range -pi to pi.
		return (float) Math.atan2((this.y() - outro.y()), (this.x() - outro.x()));
	}

	/**
	 * Distance in three dimensions, so z counts as well.
	 */
	public float distanciaAte(SpriteVivo outro) {
		double dx = sx.valor() - outro.sx.valor();
		double dy = sy.valor() - outro.sy.valor();
		double dz = sz.valor() - outro.sz.valor();
		return (float) Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
	}


	public float obterVelocidade() {
		// Linear speed of the body; bodi must be set.
		Vec2 va = bodi.getLinearVelocity();
		return (float) Math.sqrt((va.x*va.x)+(va.y*va.y));
	}

	protected void construirVerticesPadrao() {
		// Unit quad centred on the origin, in the order lower-left, upper-left, lower-right,
		// upper-right, which is the order the texture coordinates below assume.
		float vert[][]={{-0.5f,-0.5f},{-0.5f,0.5f},{0.5f,-0.5f},{0.5f,0.5f}};
		construirVerticesDosPontos(vert);
	}


	/**
	 * Quad i starts at x = i*espac and is one unit wide, so espac 1 packs quads edge to edge and
	 * larger values leave gaps; all quads are shifted by deslocamentoVertical.
	 */
	private void construirVerticesFileira(int quantos,float espac,float deslocamentoVertical) {
		float vert[][]=new float[quantos*4][2];
		for (int i=0;i<quantos;i++) {
			int n = (i*4);
			float espaco = (i*espac);
			vert [n+0][0] = (espaco);
			vert [n+0][1] = (-0.5F+deslocamentoVertical);

			vert [n+1][0] = (espaco);
			vert [n+1][1] = (+0.5F+deslocamentoVertical);

			vert [n+2][0] = (espaco+1);
			vert [n+2][1] = (-0.5F+deslocamentoVertical);

			vert [n+3][0] = (espaco+1);
			vert [n+3][1] = (+0.5F+deslocamentoVertical);

		}
		construirVerticesDosPontos(vert);
	}

	/**
	 * Cells are numbered row by row; example: qx 4, qy 2 and quadro 5 give dx 1 and dy 1, so u
	 * spans 0.25 to 0.5 and v spans 0.5 to 1.
	 */
	public void definirCoordenadasDeTextura(int qx,int qy,int quadro) {
		float razx = 1f / qx;
		float razy = 1f / qy;
		int dx = quadro % qx;
		int dy = quadro / qx;
		float x1 = razx * dx;
		float x2 = razx * (dx + 1);
		float y1 = razy * dy;
		float y2 = razy * (dy + 1);
		// The lower vertices get y2 and the upper ones y1, so the larger v is mapped to the bottom
		// of the quad.
		float[] textureCoordinates = { x1, y2, x1, y1, x2, y2, x2, y1 };
		setTextureCoordinates(meshItem,textureCoordinates);
		construirVerticesPadrao();
	}

	/**
	 * Eight floats per frame in the same order as the single-frame case, so entry i lines up with
	 * quad i from construirVerticesFileira.
	 */
	private float[] criarTextureVertexArray(int qx,int qy,int [] quadros) {
		float razx = 1f / qx;
		float razy = 1f / qy;
		float[] textureCoordinates;
		textureCoordinates = new float[quadros.length*8];

		for (int i=0;i<quadros.length;i++) {
			int quadro = quadros[i];
			int dx = quadro % qx;
			int dy = quadro / qx;
			float x1 = razx * dx;
			float x2 = razx * (dx + 1);
			float y1 = razy * dy;
			float y2 = razy * (dy + 1);
			int pinote = i*8;
			textureCoordinates[pinote+0] = x1;
			textureCoordinates[pinote+1] = y2;
			textureCoordinates[pinote+2] = x1;
			textureCoordinates[pinote+3] = y1;
			textureCoordinates[pinote+4] = x2;
			textureCoordinates[pinote+5] = y2;
			textureCoordinates[pinote+6] = x2;
			textureCoordinates[pinote+7] = y1;
		}
		return textureCoordinates;
	}



	public void definirCoordenadasDeTextura(int qx,int qy,int [] quadros,float espaco,float espacoVertical) {
		float[] textureCoordinates = criarTextureVertexArray(qx, qy, quadros);
		setTextureCoordinates(meshItem,textureCoordinates);
		construirVerticesFileira(quadros.length, espaco,espacoVertical);
	}

	private void construirVerticesDosPontos(float vert[][]) {
		// Every four points form a quad drawn as triangles (0,1,2) and (1,3,2), so the point count
		// is expected to be a multiple of 4; z is always 0, and indices are shorts, so vertex
		// numbers above 32767 wrap.
		float vertices[] = new float[vert.length * 3];
		short indices[] = new short[vert.length * 6 / 4];
		for (int i = 0; i < vert.length; i++) {
			int ca = i * 3;
			vertices[ca] = vert[i][0];
			vertices[ca + 1] = vert[i][1];
			vertices[ca + 2] = 0;
		}
		short pinote = 0;
		for (int i = 0; i < indices.length; i += 6) {
			indices[i + 0] = (short) (pinote + 0);
			indices[i + 1] = (short) (pinote + 1);
			indices[i + 2] = (short) (pinote + 2);
			indices[i + 3] = (short) (pinote + 1);
			indices[i + 4] = (short) (pinote + 3);
			indices[i + 5] = (short) (pinote + 2);
			pinote += 4;
		}

		setVertices(meshItem, vertices);
		setIndices(meshItem,indices);
	}


	public void aplicarModelo(ModeloObj mo) throws Exception {
		// Setting modelo also makes reconstruiSeMudarAlturaOuLargura return false, so size changes
		// no longer rebuild the quad.
		modelo = mo;
		setMeshItems(mo.grupos_lista, mo.vertices(), mo.indices(), mo.coordenadasDeTextura(), mo.bitmap());
	}

	private void setMeshItems(ArrayList<Group> grupos, float vertices[][], short indices[][], float coordenadasDeTextura[][], int bitmap[]) {
		// The array is sized by bitmap, so grupos and each of the other arrays need at least that
		// many entries.
		MeshItem [] mi = new MeshItem[bitmap.length];
		for (int i=0;i<mi.length;i++) {
			mi[i] = new MeshItem(grupos.get(i), vertices[i], indices[i], coordenadasDeTextura[i], bitmap[i]);
		}
		meshItems = mi;
	}

	public boolean possuiBitmap() {
		return (meshItem.mBitmap!=null || meshItems!=null);
	}

	protected boolean reconstruiSeMudarAlturaOuLargura() {
		return modelo==null;
	}

	public boolean possuiCorpoFisico() {
		return bodi!=null;
	}

	public void moverX(float x) {
		sx.definirValor(sx.valor()+ x);
	}

	public void moverY(float y) {
		sy.definirValor(sy.valor()+ y);
	}

	public void moverZ(float z) {
		sz.definirValor(sz.valor()+ z);
	}

	public void mover(float x,float y) {
		moverX(x);
		moverY(y);
	}

	public void mover(float x,float y, float z) {
		moverX(x);
		moverY(y);
		moverZ(z);
	}

	/**
	 * Moves the sprite to the end of tela.sprites (irParaTras puts it at index 0) while holding
	 * the list's lock; if it was not in the list, it is added anyway.
	 */
	public void irParaFrente() {
		synchronized (tela.sprites) {
			tela.sprites.remove(this);
			tela.sprites.add(this);
		}

	}

	public void irParaTras() {
		synchronized (tela.sprites) {
			tela.sprites.remove(this);
			tela.sprites.add(0,this);
		}
	}

	/**
	 * Changes width and height, not the ssclx/sscly scale variables.
	 */
	public void escalar(float s) {
		largura(largura()*s);
		altura(altura()*s);
	}

	public String obterChave() {
		return this.ref.nome;
	}

	public void remover() {
		tela.remover(this);
	}

	public void materializar() throws Exception {
		new materializar().executar(this);
	}

	/**
	 * Joint creation is handed to the screen's physics world, with this sprite as the first body.
	 */
	public void junta(SpriteVivo b) {
		tela.mundo().junta(this,b);
	}
	public void juntaDistancia(SpriteVivo b) {
		tela.mundo().juntaDistancia(this,b);
	}
	public void juntaRevolucao(SpriteVivo b,float min,float max) {
		tela.mundo().juntaRevolucao(this,b,min,max);
	}

}
