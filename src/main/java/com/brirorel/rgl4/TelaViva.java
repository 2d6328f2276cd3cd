package com.brirorel.rgl4;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Matematica;
import com.brirorel.fisicas.rgl4.Mundo;
import com.brirorel.metricas.Medida;
import com.brirorel.metricas.Medidor;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4.cenas.tempo.ContadorDeTempoVivo;
import com.brirorel.rgl4.fisicas.desenho.DesenhadorDeDebugDeFisica;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.indice.Indice;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.HandleSet;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4.shading.SpriteRenderer;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.ReferenciaAElementoFactory;
import com.brirorel.rgl4parse.Utilitarios;
import com.brirorel.rgl4parse.impl.sprite.digitos;
import com.brirorel.rgl4parse.parse.estrutura.Tela;
import com.brirorel.rlg4.g3d.loader.obj.Group;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.callbacks.DebugDraw;

/**
 * a classe que gerenciara as telas vivas. Cada sprite que for adicionado, ou criado pelo emissor de particuas, estaram aqui. 
 * Da mesma forma, todos os contadores, compositos e qualquer coisa criada por esta tela esta aqui. 
 * */
public class TelaViva {
	Medida medFisica;
	Medida medDraw;
	Medida medProc;
	/// objeto temporizado.
	public ObjetoTemporizado o = new ObjetoTemporizado();
	/// o mundo da física.
	private Mundo mundo;
	/// contador de quadros passados. 
	public long quadro = 0;
	/// determina se a tela esta visivel. 
	public boolean visivel = true;
	public boolean iluminacaoDinamica = false;
	
	public final Indice<SpriteVivo> sprites=new Indice<SpriteVivo>();
	public final Indice<CompositoVivo> compositos=new Indice<CompositoVivo>();
	public final Indice<ContadorDeTempoVivo> contadoresdetempovivos=new Indice<ContadorDeTempoVivo>();
	public final Indice<EmissorDeParticulasVivo> emissores=new Indice<EmissorDeParticulasVivo>();
	
	public float alpha=1;
	public SpriteVivo camera_sp=null;
	public float xcamera=0,ycamera=0,zcamera=0;
	public float rxcamera=0,rycamera=0,rzcamera=0;

	ArrayList<SpriteVivo> removerSprites=new ArrayList<SpriteVivo>();
	ArrayList<CompositoVivo> removerCompositos=new ArrayList<CompositoVivo>();
	HashMap<String, Integer> ordemEfeitos=new HashMap<String, Integer>();
	
	/**
	 * Pega o desenhador de debug das fisicas, usado para desenhar as linhas das formas fisicas. 
	 * */
	public DesenhadorDeDebugDeFisica desenhadorDeFisica() {
		// The debug drawer is created lazily, once, and only when physics debugging is on;
		// otherwise this returns null until debugging is enabled.
		if (_desenhadorDeFisica == null && Ambiente.implementacao().debugFisica()) {
			DesenhadorDeDebugDeFisica desenhador = new DesenhadorDeDebugDeFisica(mundo);
			int bits = 0;
			// The sum is 63, that is, bits 1 through 32 all set.
			bits = bits + DebugDraw.e_shapeBit + DebugDraw.e_jointBit + DebugDraw.e_aabbBit + DebugDraw.e_pairBit + DebugDraw.e_dynamicTreeBit + DebugDraw.e_centerOfMassBit;
			desenhador.setFlags(bits);
			mundo.setDebugDraw(desenhador);
			_desenhadorDeFisica = desenhador;
		}
		return _desenhadorDeFisica;
	}
	/**
	 * A variavel de controle da transparencia da tela. 
	 * */
	public VariavelControlada transparencia;

	public Mundo mundo() {
		return mundo;
	}
	
	public DesenhadorDeDebugDeFisica _desenhadorDeFisica;
	/**
	 * define o sprite vivo que fica no centro da camera, a camera seguira esse sprite. Deixe null para nao seguir nenhum sprite.
	 *  */
	public void camera(SpriteVivo sv) {
		camera_sp=sv;
	}
	/**
	 * define onde a camera esta.
	 * */
	public void camera(double x,double y){
		camera((float)x,(float)y);
	}
	/**
	 * define onde a camera esta.
	 * */
	public void camera(float x,float y){
		camera(x,y,zcamera);
	}
	public void rotacaoCamera(double x, double y, double z) {
		rotacaoCamera((float) x, (float) y, (float) z);
	}
	public void rotacaoCamera(float x, float y, float z) {
		rxcamera = x;
		rycamera = y;
		rzcamera = z;
	}
	/**
	 * define onde a camera esta.
	 * */
	public void camera(double x,double y,double z){
		camera((float)x,(float)y,(float)z);
	}

	/**
	 * define onde a camera esta.
	 * */
	public void camera(float x,float y,float z) {
		xcamera = x;
		ycamera = y;
		zcamera = z;
	}
	/**
	 * retorna o x da camera, somando a posicao do sprite seguido, se houver.
	 * */
	public float xCamera() {
		SpriteVivo cameri=camera_sp;
		if (cameri!=null){
			// The offset is added to the followed sprite's position, so while a sprite is followed
			// xcamera acts as a relative offset rather than an absolute position.
			return (float) (cameri.x()+xcamera);
		}
		return xcamera;
	}

	/**
	 * retorna o y da camera, somando a posicao do sprite seguido, se houver.
	 * */
	public float yCamera() {
		SpriteVivo cameri = camera_sp;
		if (cameri != null) {
			return (float) (cameri.y() + ycamera);
		}
		return ycamera;
	}


	public TelaViva(Tela telaNova) {
		tela = telaNova;
		// Without physics the world stays null, and every use of it checks for that.
		if (Ambiente.implementacaoEstatica().temFisica())
			mundo = new Mundo(this);
		transparencia = new VariavelControlada(1);
		try {
			// The bounds keep transparency within 0..1; a failure is ignored because the value was
			// just set and definirLimites only throws when it is null.
			transparencia.definirLimites(0, 1);
		} catch (Exception e) {
		}
		transparencia.adicionarObservador(new ObservadorDeVariavelControlada() {
			
			@Override
			public void mudou(double v) {
				alpha=(float) v;
			}
		});
	}

	/**
	 * o espelho da variavel tela, representando o objeto real que foi descrito no xml. 
	 * */
	public Tela tela;

	/**
	 * processa, desenha e processa a fisica da tela(dependendo do tempo calcula a tela).
	 * @param handleSet a classe que gerencia os shaders.
	 * @param impl o implementador do sprite.
	 * @throws Exception em caso de erro.
	 * */
	public void draw(HandleSet handleSet,Matrixes mat,SpriteRenderer impl) throws Exception{
		// The field is read once into a local because descarrega() can set it to null; a null
		// means the screen was unloaded and nothing is processed or drawn.
		ObjetoTemporizado o = this.o;

		if (o == null)
			return;

		medProc = Medidor.iniciar("processarTela");
		quadro++;
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		if (imp!=null) imp.quadro(this);
		
		// While paused, timers and emitters do not step, but physics, time and drawing still run
		// every frame.
		if (!o.estaPausado()) {
			// Contadores de tempo
			Iterator<ContadorDeTempoVivo> iterador=this.contadoresdetempovivos.iterator();
			ContadorDeTempoVivo cont;
			while(iterador.hasNext()){
				cont=iterador.next();
				cont.passo(this);
			}
			// Emissores
			Iterator<EmissorDeParticulasVivo> iteradorEmissores=this.emissores.iterator();
			EmissorDeParticulasVivo emissor;
			while(iteradorEmissores.hasNext()){
				emissor=iteradorEmissores.next();
				emissor.passo(this);
			}
		}
		Medidor.finalizar(medProc);
		medFisica = Medidor.iniciar("processarMundo");
		// The world exists only when the implementation has physics, so it stays null otherwise.
		if (mundo != null)
			mundo.update();
		o.atualizaTempo();
		Medidor.finalizar(medFisica);
		medDraw = Medidor.iniciar("processarDesenho");
		// Recomputing the transparency notifies the observer set in the constructor, which updates
		// alpha before it is copied into each sprite below.
		transparencia.calcula();

		// Sprites, queued removals and composites are handled under the sprites lock so that add()
		// and lookups on other threads do not see the list while it changes.
		synchronized (sprites) {
			for(SpriteVivo stemp:sprites) {
				stemp.alphaTela = alpha;
				// The sprite's own draw is called first for every sprite; the renderer is only
				// called when that returns true and the sprite is visible and enabled.
				if (stemp.draw(handleSet, mat)&&stemp.visivel()&&stemp.habilitado())
						impl.draw(handleSet, mat, stemp);
			}
			// Removals are queued by remover() and applied only after the draw loop, so the list
			// is never changed while it is being iterated.
			while (!removerSprites.isEmpty()) {
				SpriteVivo spr = removerSprites.get(0);
				sprites.remove(spr);
				removerSprites.remove(spr);
				spr.descarregar();
			}
			while (!removerCompositos.isEmpty()) {
				CompositoVivo cmp = removerCompositos.get(0);
				compositos.remove(cmp);
				removerCompositos.remove(cmp);				
			}
		}
		Medidor.finalizar(medDraw);
	}
	private void spotLight(GL10 gl, int glLight,float [] pos) {

		float[] ambientLight2 = { 0.0f, 0f, 0.0f, 1.0f };
		// The direction swings over time between -1 and 1 on y and z, with z at 1.3 times the
		// rate, plus offsets read from the attributes dy and dz.
		float direcao[]={0,(float) Matematica.senoide(-1, 1, this.segundosDouble())+Atributos.valorFloat("dy"),(float) Matematica.senoide(-1, 1, this.segundosDouble()*1.3)+Atributos.valorFloat("dz"),0.5f};
		float[] lightPosition2 = { pos[0], pos[1], pos[2],1.0f};

		gl.glEnable(glLight);

		gl.glLightfv(glLight, GL10.GL_DIFFUSE,
		        FloatBuffer.wrap(new float[]{0.8f,0.9f,0.3f,1f}));
		gl.glLightfv(glLight, GL10.GL_POSITION,
				FloatBuffer.wrap(lightPosition2));
	
		gl.glLightf(glLight, GL10.GL_CONSTANT_ATTENUATION, 0.1f);
		gl.glLightf(glLight, GL10.GL_LINEAR_ATTENUATION, 1f);
		gl.glLightf(glLight, GL10.GL_QUADRATIC_ATTENUATION, 1f);

	}
	/**
	 * Passing true puts the sprite at the start of the list, so it is drawn first and therefore
	 * underneath the later ones.
	 */
	public void add(SpriteVivo mesh,boolean irParaInicioDaLista){
		synchronized (sprites) {
			if (irParaInicioDaLista)
				sprites.add(0, mesh);
			else
				sprites.add(mesh);
		}
	}
	public void add(CompositoVivo mesh,boolean irParaInicioDaLista){
		if (irParaInicioDaLista)
			compositos.add(0, mesh);
		else
			compositos.add(mesh);
	}
	public void add(SpriteVivo mesh){
		add(mesh,false);
	}
	public void add(CompositoVivo mesh){
		add(mesh,false);
	}
	public void add(EmissorDeParticulasVivo emissor) {
		emissores.add(emissor);
	}
	
	boolean visivel(){
		return visivel; 
	}
	
	/**
	 * retorna a quantidade de segundos de execucao desde a criacao ate agora.
	 * */
	public int segundos(){
		// This returns 0 once the screen is unloaded.
		return o==null?0:o.segundos;
	}
	
	/**
	 * retorna os segundos de execucao desde a criacao ate agora, em float.
	 * */
	public float segundosFloat(){
		return (float)segundosDouble();
	}
	/**
	 * retorna os segundos de execucao desde a criacao ate agora em double.
	 * */
	public double segundosDouble(){
		// Milliseconds are converted to seconds; for example 2500 ms gives 2.5.
		return o==null?0:((double)o.milisegundos)/1000;
	}
	public SpriteVivo obterSpriteVivoNome(String nome) {
		synchronized (sprites) {
			ArrayList<SpriteVivo> sprs = sprites.obterDaChave(nome);
			// This returns the first sprite with the name, or null when there is none.
			return (sprs.size() > 0) ? sprs.get(0) : null;
		}
	}
	public ArrayList<SpriteVivo> obterSpritesVivosNome(String nome){
		return sprites.obterDaChave(nome);
	}
	public ContadorDeTempoVivo obterContadorDeTempoVivoNome(String nome){
		synchronized (contadoresdetempovivos) {
			ArrayList<ContadorDeTempoVivo> conts = contadoresdetempovivos.obterDaChave(nome);
			return (conts.size() > 0) ? conts.get(0) : null;
		}
	}
	public CompositoVivo obterCompositoVivoNome(String nome){
		ArrayList<CompositoVivo> comps = compositos.obterDaChave(nome);
		return (comps.size() > 0) ? comps.get(0) : null;
	}
	
	public ArrayList<CompositoVivo> obterCompositosVivosNome(String nome) {
		ArrayList<CompositoVivo> ret = new ArrayList<CompositoVivo>();
		for (CompositoVivo sv : compositos)
			if (sv.ref.nome.equals(nome))
				ret.add(sv);
		return ret;
	}
	public EmissorDeParticulasVivo obterEmissorDeParticulasVivoNome(String nome){
		synchronized (emissores) {
			ArrayList<EmissorDeParticulasVivo> sprs = emissores.obterDaChave(nome);
			return (sprs.size() > 0) ? sprs.get(0) : null;
		}
	}
	
	public ArrayList<EmissorDeParticulasVivo> obterEmissoresDeParticulasVivosNome(String nome){
		return emissores.obterDaChave(nome);
	}
	/**
	 * The world position is the group's center scaled by the sprite's scale plus the sprite's
	 * position; for example a center of (1,2,0), a scale of 2 and a position of (10,0,0) give
	 * (12,4,0).
	 */
	public float[] obterPosicaoObjeto(String sprite, String grupoNoModelo) {
		// A missing sprite or group makes this throw a NullPointerException.
		SpriteVivo s = obterSpriteVivoNome(sprite);
		Group g = obterGrupo(sprite, grupoNoModelo);
		float[] escala = { s.sclx, s.scly, s.sclz };
		float[] posicao = { s.x, s.y, s.z };
		return Matematica.somar(
				Matematica.multiplicar(g.viewMesh.centro, escala), posicao);
	}

	public Group obterGrupo(String sprite, String grupoNoModelo) {
		SpriteVivo s = obterSpriteVivoNome(sprite);
		return s.modelo.obterGrupo(grupoNoModelo);
	}
	/**
	 * Descarrega a tela, todas as texturas e malhas que foram carregadas.
	 * */
	public void descarregar() {
		final TelaViva viva = this;
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					viva.descarrega();
				} catch (Throwable e) {
					viva.o = null;
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		};
		// run() executes on the calling thread, so unloading finishes before this method returns;
		// an error still marks the screen unloaded and is reported.
		t.run();
	}
	protected void descarrega() {
		synchronized (sprites) {
			for(SpriteVivo sv: sprites){
				sv.descarregar();
			}
		}
		// Setting the timer to null marks the screen as unloaded; draw, pause and the time getters
		// all test for it.
		o=null;
	}

	public void sairDaPausa() {
		if (o!=null)o.sairDaPausa();
	}
	public void pausar() {
		if (o!=null)o.pausar();
	}
	public void add(ContadorDeTempoVivo cv) {
		contadoresdetempovivos.add(cv);
	}

	public void transformaCamera(GL10 g) {
	}

	public SpriteVivo efeito(String nomeSprite) throws Exception {
		return efeito(nomeSprite, null);
	}
	public SpriteVivo efeito(String nomeSprite, String nomeAnimacao) throws Exception {
		ArrayList<SpriteVivo> s = obterSpritesVivosNome(nomeSprite);
		// The rotation index is kept separately for each sprite-and-animation pair.
		String chave=nomeSprite+"/"+nomeAnimacao;
		Integer ig = ordemEfeitos.get(chave);
		if (ig == null) {
			ig = 0;// primeiro usa o 0
		}
		int quantos = s.size();
		if (s.size() > 0) {
			SpriteVivo sv = null;
			// percorre os sprites em rodizio ate achar um desabilitado
			do {
				sv = s.get(ig % s.size());
				ig++;
				ordemEfeitos.put(chave, ig);
				if (!sv.habilitado())
					break;
			} while (quantos-- > 0);
			if (nomeAnimacao != null)
				sv.animar(nomeAnimacao);
			sv.habilitado(true);
			sv.visivel(true);
			return sv;
		}
		return null;
	}

	public void defineNumero(String spr,int num) throws Exception{
		defineNumero(obterSpriteVivoNome(spr),num);
	}
	public void defineNumero(SpriteVivo spr,int num) throws Exception{
		new digitos(""+num).executar(spr);
	}
	public void defineDataHora(String spr,int num) throws Exception{
		defineDataHora(obterSpriteVivoNome(spr),num);
	}
	public void defineDataHora(SpriteVivo spr,int num) throws Exception{
		// The number is shown as hours and minutes with two digits each; for example 125 becomes
		// 02H05.
		new digitos(Utilitarios.completaString(""+(num / 60), 2, "0")+"H"+Utilitarios.completaString(""+(num % 60), 2, "0")).executar(spr);
	}
	public void defineNumero(String spr,String num) throws Exception{
		defineNumero(obterSpriteVivoNome(spr),num);
	}
	public void defineNumero(SpriteVivo spr,String num) throws Exception{
		new digitos(num).executar(spr);
	}
	public void defineNumero(String spr,int num,float espaco) throws Exception{
		defineNumero(obterSpriteVivoNome(spr),num,espaco);
	}
	public void defineNumero(SpriteVivo spr,int num,float espaco) throws Exception{
		new digitos(""+num,espaco).executar(spr);
	}
	public CompositoVivo adicionarComposito(String composito, String referencia) throws Exception{
		ReferenciaAElemento ref=ReferenciaAElementoFactory.fabrica(Ambiente.est.eventos, referencia);
		return (CompositoVivo)Ambiente.est.sprites.cm.get(composito).executar(Ambiente.view,this,ref);
	}
	public SpriteVivo adicionarSprite(String sprite, String referencia) throws Exception{
		ReferenciaAElemento ref=ReferenciaAElementoFactory.fabrica(Ambiente.est.eventos,referencia);
		return (SpriteVivo)Ambiente.est.sprites.sp.get(sprite).executar(Ambiente.view,this,ref);
	}
	public void remover(SpriteVivo sprite) {
		// Removal is deferred until the end of the next draw, but the physics body is destroyed at
		// once.
		removerSprites.add(sprite);
		if (sprite.bodi!=null&&mundo!=null){
			mundo.destruirCorpo(sprite.bodi);
			sprite.bodi = null;
		}
	}
	
	public void remover(CompositoVivo comp) {
		removerCompositos.add(comp);
		// Each member sprite removes itself through its own remover().
		for (SpriteVivo spr : comp.sprites) {
			spr.remover();
		}
	}
}
