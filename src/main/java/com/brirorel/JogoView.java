/*
 * Hosts the game on an OpenGL ES 2.0 surface. The constructor installs a renderer that, each
 * frame, uploads queued bitmaps as textures, runs the game's frame logic, then draws the live
 * screens. Touch events are converted to game coordinates and dispatched as down, drag, tap and up
 * callbacks, and taps are first offered to a sprite under the finger. Screens are built from the
 * parsed structure in passes over their element references and added to the shared live-screen
 * set, which the load and unload paths lock. Loads by name can run on a separate thread.
 */
package com.brirorel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.brirorel.biblioteca.JogoRGL4Generico;
import com.brirorel.metricas.Medida;
import com.brirorel.metricas.Medidor;
import com.brirorel.rgl4.BitmapCarregar;
import com.brirorel.rgl4.Index;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.TelasVivas;
import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.HandleSet;
import com.brirorel.rgl4.shading.Matrixes;
import com.brirorel.rgl4.shading.ShaderLoader;
import com.brirorel.rgl4.shading.SpriteRenderer;
import com.brirorel.rgl4.shading.Utilitarios;
import com.brirorel.rgl4parse.ReferenciaAElemento;
import com.brirorel.rgl4parse.acoes.Acao;
import com.brirorel.rgl4parse.impl.sprite.view;
import com.brirorel.rgl4parse.medidas.Medidas;
import com.brirorel.rgl4parse.parse.estrutura.Configuracoes;
import com.brirorel.rgl4parse.parse.estrutura.Elemento;
import com.brirorel.rgl4parse.parse.estrutura.Estrutura;
import com.brirorel.rgl4parse.parse.estrutura.Sprite;
import com.brirorel.rgl4parse.parse.estrutura.Tela;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JogoView extends GLSurfaceView
{
	public static final float ESTICA_XYZ = 10;
    public static final float EYE_Z = 0.5f;
    public static final float UPY = 4;

    public TelasVivas telas = new TelasVivas();
    /**
     * Any thread can add to this queue without locking; onDrawFrame drains it on the GL thread,
     * where the texture calls must happen.
     */
    public static ConcurrentLinkedQueue<BitmapCarregar> bitmapsParaCarregar = new ConcurrentLinkedQueue<>();
    public Estrutura est;
    /**
     * Lets the inner renderer read this view's measured size and bounds.
     */
    JogoView jview = this;
	JogoRGL4Generico ac;
    Controlador cont;
    
  	public JogoView(Context con, Controlador cont, JogoRGL4Generico act)
  	{
		super(con);
		// Set before the GL check, so Ambiente.view refers to this view even when ES 2.0 is
		// missing.
		Ambiente.view = this;
		this.ac = act;

		// Pick an OpenGL ES 2.0 context.
	    final ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
	    final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	    // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 means 2.0; below
	    // it no renderer is set and the failure is reported.
	    final boolean supportsEs2 =
	    		configurationInfo.reqGlEsVersion >= 0x20000;

	    if (supportsEs2)
	    {
	        // Request an OpenGL ES 2.0 compatible context.
	        setEGLContextClientVersion(2);
	 
	        // Set the renderer, defined below.
	        this.setRenderer(new JogoRenderer(con, telas));
	        
	        // cont is only assigned on ES 2.0 devices and stays null otherwise.
	        this.cont = cont;
	    }
	    else 
	    {
	    	ConcentradorDeExcessoes.adicionar(new Exception("OpenGL ES 2 nao suportado."));
	    }
	    
 	}
  	
  	/**
  	 * Posts a reflective no-argument call to the UI thread; a null target suits static methods.
  	 * Any failure, including one wrapped by invoke, goes to the exception concentrator, not to the
  	 * caller.
  	 */
  	public void executarNoProximoPasso(final Method method, final Object target)
  	{
  		Ambiente.cont.runOnUiThread(new Runnable()
  		{
  			public void run()
  			{
				try
				{
  					method.invoke(target);
				}
		  		catch (Exception e)
		  		{
		  			ConcentradorDeExcessoes.adicionar(e);
		  		}
  			}
  		});
  	}
  	
  	MotionEvent ultimoDown;
  	float mPreviousX;
  	float mPreviousY;
  	/**
  	 * Marks xa and ya as having no drag position, from a down until the first move.
  	 */
  	private static final int NADA = -100000;
  	/**
  	 * (xc, yc) is the game-space position of the last down, and (xa, ya) that of the latest move.
  	 */
  	float xc;// current
  	float yc;
  	float xa;// anterior
  	float ya;
  	/**
  	 * The last of DOWN, MOVE or UP seen, used on UP to tell a tap from a drag; it is -1 before any
  	 * touch.
  	 */
  	int ultimaAcaoDeToque = -1;
  	
  	public boolean onTouchEvent(MotionEvent evento)
  	{
  		int acaoAtual = evento.getAction();
  		if (acaoAtual == MotionEvent.ACTION_DOWN)
  		{
  			ultimoDown = evento;
  			// Pixels become game units: x/width - 0.5 centres on zero, then fatorgx scales it, and
  			// y is negated so that up is positive. Example: width 1000, x 750 and fatorgx 2 give
  			// (0.75 - 0.5) * 2 = 0.5.
  			xc = (float)((evento.getX() / Ambiente.width - 0.5f) * Medidas.fatorgx);
  			yc = (float)(-(evento.getY() / Ambiente.height - 0.5f) * Medidas.fatorgy);
  			xa = NADA;
  			ya = NADA;
  			
  			Ambiente.implementacao().toqueDown(xc, yc);
  		}
  		else if (acaoAtual == MotionEvent.ACTION_MOVE)
  		{
  				arrasta(ultimoDown, evento);
  		}
  		else if (acaoAtual == MotionEvent.ACTION_UP)
  		{
  	  		
  			// A tap fires when UP directly follows DOWN, or when a drag ended within 0.1 game
  			// units of its start on both axes. Example: down at (0, 0) and last move at (0.05,
  			// -0.08) still counts as a tap.
  			if (ultimaAcaoDeToque == MotionEvent.ACTION_DOWN
  			|| (xa != NADA && Math.abs(xa-xc) < 0.1 && Math.abs(ya-yc) < 0.1))
  			{
  				toque(evento);
  			}
  			// A short drag that counted as a tap above also finishes as a drag, so both callbacks
  			// fire.
  			if (ultimaAcaoDeToque == MotionEvent.ACTION_MOVE)
  			{
  	  		
  				Ambiente.implementacao().finalizaArraste(xc, yc, xa, ya);
  			}
  			
  			// Up reports the last move position, or the down position when there was no move.
  			Ambiente.implementacao().toqueUp(xa != NADA ? xa : xc, ya != NADA ? ya : yc);
  		}
  		// Other actions, such as CANCEL, leave the previous value in place.
  		if (acaoAtual == MotionEvent.ACTION_DOWN
  		||  acaoAtual == MotionEvent.ACTION_MOVE
  		||  acaoAtual == MotionEvent.ACTION_UP
  		)
  		{
  			ultimaAcaoDeToque = acaoAtual;
  		}
  		// Returning true on DOWN is what makes Android deliver the following MOVE and UP events.
  		return true;
  	}
  	
  	private void arrasta(MotionEvent ultimoDown, MotionEvent evento)
  	{
  		// Uses the same conversion as the down, and the drag callback gets both the start and the
  		// current point.
  		xa = (float)((evento.getX() / Ambiente.width - 0.5f) * Medidas.fatorgx);
  		ya = (float)(-(evento.getY() / Ambiente.height - 0.5f) * Medidas.fatorgy);
  		
  		Ambiente.implementacao().arraste(xc, yc, xa, ya);
  	}

  	private void toque(MotionEvent evento)
  	{
  		// While cliqueInterrompido is set, taps are ignored entirely, including the game-level
  		// toque.
  		if (!telas.cliqueInterrompido)
  		{
  			SpriteVivo primeiro = null;

  			float x = xc;
  			float y = yc;

  			// Every sprite is checked and the last hit wins, so among overlapping sprites the
  			// latest one in obterTodosOsSprites order gets the tap. Disabled sprites, those with
  			// transparency at or below 0.1 and those the implementation vetoes are skipped.
  			for (SpriteVivo s: telas.obterTodosOsSprites())
  			{
  				if (s.habilitado() && s.transparencia.valor() > 0.1f && Ambiente.implementacao().interceptaToqueEmSpriteConfirma(s))
  				{
  					// The box is centred at (x() - scx, y() - scy) with half-extents w2/2 and
  					// h2/2. Example: x() 1, scx 0.2 and w2 0.4 accept any touch with |x - 0.8| <
  					// 0.2.
  					double absx = Math.abs( x - s.x() + s.scx.valor());
  					double absy = Math.abs( y - s.y() + s.scy.valor());
  					if (absy < s.h2.valor() / 2. && absx < s.w2.valor() / 2.)
  						primeiro  = s;
  				}
  			}
  			
  			if (primeiro != null)
  			{
  				try
  				{
  					// A true return means the sprite handled the tap, so the game-level toque is
  					// skipped; if it throws, the error is reported and the game-level tap still
  					// runs.
  					if (primeiro.toque())
  						return;
  				}
  		  		catch (Throwable e)
  		  		{
  		  			ConcentradorDeExcessoes.adicionar(e);
  		  		}
  			}
  			Ambiente.implementacao().toque(x, y);
  		}
  	}
  	
  	/**
  	 * Publishes the structure, notifies the implementation, then loads the first screen.
  	 */
  	public void carregar(Estrutura est)
  	throws Exception
  	{
  		this.est = est;
  		Ambiente.est = est;
  		Ambiente.implementacao().estruturaCarregada(est);
  		carregar(est.telas.s[0]);
  	}
  	
  	public synchronized void carregar(Tela t)
  	throws Exception
  	{
  		// The method holds the view, as loads by name do, so no other load builds the same screen
  		// between the lookup and the insert.
  		synchronized (telas)
  		{
	  		if (telas.obterTela(t) != null)
	  			return;
  		}
  		
  		System.gc();
  		
  		TelaViva novo = new TelaViva(t);
  		
  		// Processando todas referencias
	  	Object produtosPrePos[] = new Object[t.as.length];
	  	
	  	int pos = 0;
	  	for (ReferenciaAElemento ref: t.as)
	  	{
	  		Elemento elemento = ref.el;
            Object o = elemento.executarPre(this, novo, ref);
            produtosPrePos[pos++] = o;
	  	}
	  	// The implementation sees the new screen between the passes, after every pre step and
	  	// before any post step.
	  	Ambiente.implementacao().telaCarregandoPre(this, novo);
	  	pos = 0;
	  	for (ReferenciaAElemento ref: t.as)
	  	{
  			Elemento elemento = ref.el;
	  		elemento.executarPos(this, novo, ref, produtosPrePos[pos++]);
	  	}
  		Ambiente.implementacao().telaCarregandoPos(this, novo);
  		
  		// The screen joins the live set only after both passes, so a lookup never finds a
  		// half-built screen.
  		synchronized (telas)
  		{
	  		telas.adicionar(novo);
  		}
  	}
  	/**
  	 * Works like carregar(Tela), except the pre pass only runs executarPre(null) on view actions
  	 * of sprites. Every post step therefore receives null as its pre product, and no
  	 * implementation hooks are called.
  	 */
  	public synchronized void precarregar(Tela t)
  	throws Exception
  	{
  		synchronized (telas)
  		{
	  		if (telas.obterTela(t) != null)
	  			return;
  		}
  		
  		System.gc();
  		
  		TelaViva novo = new TelaViva(t);
  		
  		// Processando todas referencias
	  	Object produtosPrePos[] = new Object[t.as.length];

	  	for (ReferenciaAElemento ref: t.as)
	  	{
	  		if (ref.el instanceof Sprite)
	  		{
	  			Sprite s = (Sprite) ref.el;
	  			for (Acao a: s.as)
	  			{
	  				if (a instanceof view)
	  				{
	  					view v = (view)a;
	  					v.executarPre(null);
	  				}
	  			}
	  		}
	  	}
	  	
	  	int pos = 0;
	  	for (ReferenciaAElemento ref: t.as)
	  	{
	  		Elemento elemento = ref.el;
	  		elemento.executarPos(this, novo, ref, produtosPrePos[pos++]);
	  	}
  		
  		synchronized (telas)
  		{
	  		telas.adicionar(novo);
  		}
  	}
  	
  	public void descarregar(Tela t)
  	throws Exception
  	{
  		synchronized (telas)
  		{
	  		TelaViva tv = telas.obterTela(t);
	  		// An unknown screen is ignored.
	  		if (tv != null)
	  			telas.remover(tv);
  		}
  	}
  	
  	public void carregar(final String tela)
  	throws Exception
  	{
  		carregar(tela, false);
  	}
  	
  	/**
  	 * Lookup and load run under the view's lock, the same one the synchronized screen loaders
  	 * take. With assincrono set, the work runs on a new thread. Failures, including a missing
  	 * structure, are reported and never reach the caller.
  	 */
  	public void carregar(final String tela, boolean assincrono)
  	throws Exception
  	{
  		final JogoView view = this;
  		Runnable car = new Runnable()
  		{
  			public void run()
  			{
  				try
			  	{
		  			synchronized (view)
		  			{
			  			Estatisticas.obterInstancia().cargaTela(tela);
				  		if (est == null)
				  			throw new Exception("Tentando carregar tela pelo nome "+tela+", quando ainda não existe estrutura onde o nome pode ser buscado.");
				  		carregar(est.obterTela(tela));
		  			}
  				}
  				catch (Throwable e)
  				{
  					ConcentradorDeExcessoes.adicionar(e);
  				}
  			}
  		};
  		
	  	if (assincrono)
	  	{
	  		new Thread(car).start();
	  	}
	  	else
	  		car.run();
  	}
  	
  	public void precarregar(final String tela)
  	throws Exception
  	{
	  	// Unlike the name-based carregar, this runs on the calling thread, takes no view lock
	  	// before the lookup and throws when no structure is loaded.
	  	Estatisticas.obterInstancia().cargaTela(tela);
  		if (est == null)
  			throw new Exception("Tentando precarregar tela pelo nome "+tela+", quando ainda não existe estrutura onde o nome pode ser buscado.");
  		precarregar(est.obterTela(tela));
  	}
  	
  	public void descarregar(final String tela)
  	throws Exception
  	{
	  	// The unload is counted in the statistics even when the structure is missing and the call
	  	// then throws.
	  	Estatisticas.obterInstancia().descargaTela(tela);
  		if (est == null)
  			throw new Exception("Tentando descarregar tela pelo nome "+tela+", quando ainda não existe estrutura onde o nome pode ser buscado.");
  		descarregar(est.obterTela(tela));
  	}
  	
  	/**
  	 * Must run on the GL thread. It creates one texture, uploads the bitmap at level 0, binds the
  	 * name to the texture id in Index and marks the bitmap loaded.
  	 */
  	private void loadGLTexture(GL10 gl, BitmapCarregar bc)
	throws Exception
	{
		GLES20.glEnable(GLES20.GL_BLEND);
		// Source colour taken as-is with one minus source alpha suits premultiplied-alpha images.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// generate one texture pointer
		int []tex = new int[1];

		GLES20.glGenTextures(1, tex, 0);

		bc.mTextureId = tex[0];
		// ...and bind it to our array
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bc.mTextureId);

		// Both filters are linear: no mipmaps are made here, and magnification takes no mipmap mode.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Without clamping, GL's default REPEAT wrap applies.
		if (Configuracoes.clampaTexturas)
		{
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}

		// Use Android GLUtils to specify a two-dimensional texture image from our bitmap
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bc.bitmap, 0);

		Index.bindar(bc.nome, bc.mTextureId);
		bc.carregou();
	}
  	
  	/**
  	 * Runs on the GL thread and owns the camera matrices and the shader handle set reused every
  	 * frame.
  	 */
  	public class JogoRenderer implements Renderer
  	{

    	Matrixes matrixes = new Matrixes();
    	HandleSet handleSet = new HandleSet();
	    
        TelasVivas telas;
        Context context;
        SpriteVivo s;
        SpriteRenderer spriteRenderer;
        
        public JogoRenderer(Context context, TelasVivas telas)
        {
            this.telas = telas;
            this.context = context;
		}

	  	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	  	{
	  		try
	  		{
				Estatisticas.obterInstancia().gpu(gl);
				
		        // Set the background clear color to black.
		        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GLES20.glDepthRangef(0, 5);
				GLES20.glClearDepthf(1);

				spriteRenderer = new SpriteRenderer();
				
				// The program is built once per surface creation, and onDrawFrame uses it on every
				// frame.
				mProgramHandle = ShaderLoader.carregar();
				
	  		} 
	  		catch (Exception e)
	  		{
	  			ConcentradorDeExcessoes.adicionar(e);
	  		}
	  	}
  		
  		int mProgramHandle;
  		
  		public void onDrawFrame(GL10 gl)
  		{
  			Medida medDrawFrame = Medidor.iniciar("drawFrame");
  			try
  			{
				BitmapCarregar bc;
				// Every queued bitmap is uploaded before drawing, so textures queued since the
				// last frame are usable in this one.
				while ((bc = bitmapsParaCarregar.poll()) != null)
				{
					loadGLTexture(gl, bc);
				}

  				// A pending clear-colour change is applied once, on the GL thread, and then the
  				// flag is reset.
  				if (Configuracoes.mudarClearColor)
  				{
  					GLES20.glClearColor(Configuracoes.clearr, Configuracoes.clearg, Configuracoes.clearb, Configuracoes.cleara);
  					Configuracoes.mudarClearColor = false;
  				}
	  			
	  			ImplementacaoDoJogo imp = Ambiente.implementacao();
	            // Frame logic runs before clear and draw, so the frame shows the updated state;
	            // with no implementation only drawing happens.
	            if (imp != null)
	            {
	    			Medida medQuadro = Medidor.iniciar("procQuadro");
		            imp.quadro();
	      			Medidor.finalizar(medQuadro);
	            }
				
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);      
		        
				// Set our program.
		        GLES20.glUseProgram(mProgramHandle);
		        
                // Attribute and uniform handles are re-read from the program on every frame into
                // the shared set.
                Utilitarios.preencherHandlers(handleSet, mProgramHandle);

                // Draw errors are reported on their own, while the outer catch covers texture
                // upload, frame logic and GL setup. Both keep the render loop alive and let the
                // frame timing close.
                try
                {
                    telas.draw(gl, handleSet, matrixes, spriteRenderer);
                }
                catch (Exception e)
                {
                    ConcentradorDeExcessoes.adicionar(e);
                }
   	  		}
   	  		catch (Throwable e)
  			{
  				ConcentradorDeExcessoes.adicionar(e);
  			}
   			Medidor.finalizar(medDrawFrame);
  		}

	  	public void onSurfaceChanged(GL10 gl, int wid, int hei)
	  	{
			// Records the surface size, rebuilds the camera and sends the projection details to
			// statistics.
			Ambiente.width = wid;
			Ambiente.height = hei;
			
			Ambiente.widthHeightMenor = Math.min(Ambiente.width, Ambiente.height);
			Ambiente.widthHeightMaior = Math.max(Ambiente.width, Ambiente.height);
	  		
			float aspecto = (float) Ambiente.width / Ambiente.height;
			
			// Since aspecto is width/height, a reduces to 0.25 * height / shorter side. With b
			// 0.125 it forms a right triangle whose angle alfa = asin(a/c) goes to the camera.
			// Example: for 1080x1920, a ≈ 0.444, c ≈ 0.462, alfa ≈ 74°; for 1920x1080, a = 0.25
			// and alfa ≈ 63°.
			float a = (0.25f / aspecto * Ambiente.width) / Ambiente.widthHeightMenor;
			float b = 0.125f;

            float c = (float)Math.sqrt(a*a+b*b);

            float alfa = (float)Math.asin(a/c);
            float asin = (float)Math.toDegrees(alfa);
            
			Utilitarios.definirCamera(matrixes);
			Utilitarios.posicionarCamera(matrixes, aspecto, alfa);
			
			Medidas.tamanhoTela(Ambiente.width, Ambiente.height);
		
			String proj = 
					"a="+a+
					"/b="+b+
					"/c="+c+
					"/w="+Ambiente.width+
					"/h="+Ambiente.height+
					"/asin="+asin+
					"/aspecto="+aspecto+
					"/measure="+jview.getMeasuredWidth()+"x"+jview.getMeasuredHeight()+
					"/bounds="+jview.getTop()+","+jview.getLeft()+","+jview.getBottom()+","+jview.getRight();
			
			DisplayMetrics dm = getResources().getDisplayMetrics();

			proj += "/ds="+dm.density+",w="+dm.widthPixels+",h="+dm.heightPixels+",sD="+dm.scaledDensity+"xdpi="+dm.xdpi+",ydpi="+dm.ydpi+"";
			
			Estatisticas.obterInstancia().projecao(proj);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	  	}
	}
}
