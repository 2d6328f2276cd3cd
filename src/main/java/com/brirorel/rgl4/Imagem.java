/*
 * Base for meshes with a width and height held in observable VariavelControlada values w2 and h2.
 * Each instance takes a sequential id under a class lock. Observers on w2 and h2 call
 * construirVerticesPadrao when a new value differs from the size recorded at construction and the
 * subclass's reconstruiSeMudarAlturaOuLargura returns true.
 */
package com.brirorel.rgl4;

public abstract class Imagem extends Mesh {

	private static volatile int id_sequence = 0;

	public int id;

	public Imagem() {
		this(1,1);
	}
	
	public Imagem(float w, float h) {
		super();
		synchronized (Imagem.class) {
			// The class lock makes the read and increment one step, so concurrent constructions
			// get distinct ids; volatile alone would not do that.
			id = id_sequence++;
		}
		this.w2 = new VariavelControlada(1);
		this.h2 = new VariavelControlada(1);
		// Runs before the observers are attached, so setting the initial size never triggers a
		// rebuild.
		this.tamanho(w,h);
		// The vertices a subclass builds at construction are for this size.
		larguraConstruida = w;
		alturaConstruida = h;
		ObservadorDeVariavelControlada observadorLargura = new ObservadorDeVariavelControlada() {
			@Override
			public void mudou(double valor) {
				// Example: an image built at width 1 and set to 2 rebuilds if the subclass allows
				// it; setting width 1 again does not.
				if (larguraConstruida != valor)
					if (reconstruiSeMudarAlturaOuLargura())
						construirVerticesPadrao();
			}
		};
		ObservadorDeVariavelControlada observadorAltura = new ObservadorDeVariavelControlada() {
			@Override
			public void mudou(double valor) {
				if (alturaConstruida != valor)
					if (reconstruiSeMudarAlturaOuLargura())
						construirVerticesPadrao();
			}
		};
		this.w2.adicionarObservador(observadorLargura);
		this.h2.adicionarObservador(observadorAltura);
	}

	public int tag;
	public int tag2;

	public VariavelControlada w2;

	public VariavelControlada h2;

	double alturaConstruida = -1;
	double larguraConstruida = -1;

	public void largura(double width) {
		w2.definirValor(width);
	}

	public void altura(double height) {
		h2.definirValor(height);
	}

	public double largura() {
		return w2.valor();
	}

	public double altura() {
		return h2.valor();
	}

	public void tamanho(double width, double height) {
		w2.definirValor(width);
		h2.definirValor(height);
	}

	protected abstract void construirVerticesPadrao();
	
	protected abstract boolean reconstruiSeMudarAlturaOuLargura();

	@Override
	public void descarregar() {
		super.descarregar();
	}
}
