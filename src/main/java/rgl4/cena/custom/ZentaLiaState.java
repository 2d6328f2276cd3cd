/*
 * Holds game progress for a run: a graph of areas parsed from text, the kind of each area, the
 * player's life bar and the life bars of the current enemy group. The constructor turns every
 * AREAS entry into an AreaConexao and then links each one to its destinations, so the graph is
 * complete before play starts. iniciarJogo gives the player 100 points and enters A1. Each later
 * alteraArea call stores the area, rebuilds the enemy life bars when the area is of the ENEMIES
 * kind, and records the entry time.
 */
package rgl4.cena.custom;

import com.brirorel.Temporizador;

import java.util.ArrayList;
import java.util.HashMap;

public class ZentaLiaState {
	int encounter;
	LifeBar[] lifebarInimigos;
	LifeBar player;
	
	/**
	 * Each entry reads source->destinations, with the destinations separated by commas; an entry
	 * without "->", such as M1, has no exits.
	 */
	String[] AREAS = {
	"A1->A2",
	"A2->B1,C1",
	"B1->A2",
	"C1->D1",
	"D1->D2",
	"D2->D3",
	"D3->D4,E1",
	"D4->H1,F1", 
	"E1->D3",
	"F1->F2", 
	"F2->F3,G1",
	"F3->F4",
	"F4->H2",
	"G1->G2",
	"G2->G3",
	"G3->K1,G4",
	"G4->G1",
	"H1->H2",
	"H2->H3",
	"H3->I1,H4,I2", 
	"H4->H11,H5,I3",
	"H5->I5,H6,I4",
	"H6->I6,H7,I7",
	"H7->H8,I8",
	"H8->H9",
	"H9->H10",
	"H10->J1",
	"H11->J1",
	"I1->H3",
	"I2->H3",
	"I3->H4",
	"I4->H5",
	"I5->H5",
	"I6->H6",
	"I7->H6",
	"I8->H7",
	"J1->J2",
	"J2->J3,J4",
	"J3->J5",
	"J4->J5",
	"J5->J6",
	"J6->J7",
	"J7->L1,J8",
	"J8->M1",
	"K1->G3",
	"L1->J7",
	"M1"	
	};
	
	ArrayList<AreaConexao> areas_lista = new ArrayList<ZentaLiaState.AreaConexao>();
	HashMap<String, AreaConexao> areas_mapa = new HashMap<String, AreaConexao>();
	/**
	 * An inner class whose constructor registers the new node in both areas_lista and areas_mapa
	 * of the enclosing state, which is why the constructor below discards the reference.
	 */
	class AreaConexao{
		String fonte;
		String sigla;
		private String[] conexoes;
		AreaConexao[] destinos;
		public AreaConexao(String ar) {
			this.fonte = ar;
			String[] partes = fonte.split("->");
			this.sigla = partes[0];
			areas_lista.add(this);
			areas_mapa.put(sigla, this);
			if (partes.length > 1) {
				conexoes = partes[1].split(",");
			}
		}
		/**
		 * Must run only after every area has been registered, because destinations are looked up
		 * by name in areas_mapa and a name with no entry leaves null in its slot. For
		 * "H3->I1,H4,I2" this yields three nodes.
		 */
		public void resolverDestinos() {
			if (conexoes == null) {
				destinos = new AreaConexao[0];
			} else {
				this.destinos = new AreaConexao[conexoes.length];
				for (int i = 0; i < destinos.length; i++) {
					this.destinos[i] = areas_mapa.get(conexoes[i]);
				}
			}
		}
	}
	Area area = null;
	Acao acao = null;
	long inicioQuando=0;

	public ZentaLiaState() {
		for (String ar : AREAS) {
			new AreaConexao(ar);
		}
		// Links in a second pass because A1 names A2 before A2 is in the map, so linking during
		// construction would miss such forward references.
		for (AreaConexao area : areas_lista) {
			area.resolverDestinos();
		}
	}
	
	enum TipoDeArea {
		ENEMIES,
		CHEST,
		FORK,
		ADVISER,
		SCENE
	}
	enum Area {
		A1,
		A2,
		B1,		
		C1,
		D1,
		D2,
		D3,
		D4,
		E1,
		F1,
		F2,
		F3,
		F4,
		G1,
		G2,
		G3,
		G4,
		H1,
		H2,
		H3,
		H4,
		H5,
		H6,
		H7,
		H8,
		H9,
		H10,
		H11,
		I1,
		I2,
		I3,
		I4,
		I5,
		I6,
		I7,
		I8,
		J1,
		J2,
		J3,
		J4,
		J5,
		J6,
		J7,
		J8,
		K1,
		L1,
		M1
	}
	enum Acao {
		PARADO, ANDANDO, FORK, ENCOUNTER, CHEST,ADVISER, SCENE
	}
	
	/**
	 * Areas with no case here, such as H11 and J5, get null.
	 */
	private TipoDeArea tipoDeAra(Area area) {
		TipoDeArea tipo = null;
		switch (area) {
		case A2:
		case D3:
		case D4:
		case F2:
		case G3:
		case H3:
		case H4:
		case H5:
		case H6:
		case H7:
		case J2:
		case J7:
			tipo = TipoDeArea.FORK;
			break;
			
		case C1:
		case D2:
		case F1:
		case F3:
		case F4:
		case G1:
		case G2:
		case G4:
		case H1:
		case H8:
		case H9:
		case H10:
		case I3:
		case I4:
		case I5:
		case I7:
		case J3:
		case J6:
		case J8:
			tipo = TipoDeArea.ENEMIES;
			break;
		case D1:
		case H2:
		case I8:
		case J1:
		case J4:
		case L1:
			tipo = TipoDeArea.CHEST;
			break;
		case A1:
		case B1:
			tipo = TipoDeArea.SCENE;
			break;
		case E1:
		case I1:
		case I2:
		case I6:
		case K1:
		case M1:
			tipo = TipoDeArea.ADVISER;
			break;
		}
		return tipo;
	}
	
	void alteraArea(Area a) {
		this.area = a;
		// Only ENEMIES areas replace lifebarInimigos; entering any other kind keeps the previous
		// group.
		if (tipoDeAra(area) == TipoDeArea.ENEMIES) {
			iniciarInimigos();
		}
		inicioQuando = Temporizador.tempo();
	}
	/**
	 * The player bar is created first, and A1 is a SCENE area, so no enemy group is built at the
	 * start.
	 */
	void iniciarJogo() {
		player = new LifeBar(100f);
		alteraArea(Area.A1);
		acao = Acao.PARADO;
	}
	/**
	 * Creates one life bar per entry of the chosen distribuicaoEncounter row, each sized by its
	 * Inimigo kind. For example, C1 gives row 0, whose six enemies I0,I0,I6,I0,I0,I0 get bars of
	 * 70, 70, 1, 70, 70 and 70.
	 */
	void iniciarInimigos() {
		encounter = qualEncounter();
		if (encounter == -1) {
			lifebarInimigos = null;
		} else {
			lifebarInimigos = new LifeBar[distribuicaoEncounter[encounter].length];
			for (int i = 0; i < lifebarInimigos.length; i++) {
				lifebarInimigos[i] = new LifeBar(distribuicaoEncounter[encounter][i]);
			}
		}
	}
	
	/**
	 * Returns the row of distribuicaoEncounter for the current area, or -1 for any area without a
	 * case. The numbers don't follow area order: J5 is 16, while J6 and J8 are 17 and 18. area
	 * must be set first, since a switch on a null enum throws NullPointerException.
	 */
	int qualEncounter() {
		int indice = 0;
		switch (area) {
		case C1:
			indice = 0; break;
		case D2:
			indice = 1; break;
		case F3:
			indice = 2; break;
		case F4:
			indice = 3; break;
		case G1:
			indice = 4; break;
		case G2:
			indice = 5; break;
		case G4:
			indice = 6; break;
		case H1:
			indice = 7; break;
		case H8:
			indice = 8; break;
		case H9:
			indice = 9; break;
		case H10:
			indice = 10; break;
		case I3:
			indice = 11; break;
		case I4:
			indice = 12; break;
		case I5:
			indice = 13; break;
		case I7:
			indice = 14; break;
		case J3:
			indice = 15; break;
		case J6:
			indice = 17; break;
		case J8:
			indice = 18; break;
			
		case J5:
			indice = 16; break;
		default:
			indice = -1;
		}
		return indice;
	}
	
	enum Inimigo {
		I0,  I1, I2, I3, I4, I5, I6
	}
	class LifeBar {
		LifeBar(float max) {
			iniciaPara(max);
		}
		/**
		 * Sets the maximum, which is also the starting value, for each enemy kind; I6 starts at 1.
		 */
		LifeBar(Inimigo ini) {
			switch(ini) {
			case I0:
				iniciaPara(70.f);
				break;
			case I1:
				iniciaPara(50.f);
				break;
			case I2:
				iniciaPara(150.f);
				break;
			case I3:
				iniciaPara(400.f);
				break;
			case I4:
				iniciaPara(200.f);
				break;
			case I5:
				iniciaPara(130.f);
				break;
			case I6:
				iniciaPara(1.f);
			}
		}
		void iniciaPara(float max) {
			this.max = max;
			this.atual = max;
		}
		
		float max;
		float atual;
		
		/**
		 * True at exactly zero as well as below it.
		 */
		boolean morto() {
			return atual <= 0;
		}
		float valor() {
			return atual;
		}
		/**
		 * Returns the current value as a fraction of max, scaled by proporcao: atual 35 of max 70
		 * with proporcao 200 gives 100.
		 */
		float valorNormalizado(float proporcao) {
			return atual / max * proporcao;
		}
		float valorNormalizado() {
			return valorNormalizado(1);
		}
	}
	
	/**
	 * Nineteen rows, indexed 0 to 18 by qualEncounter. Each row lists the enemies of one group, so
	 * its length is the group size.
	 */
	Inimigo[][] distribuicaoEncounter = new Inimigo[][] {
			{Inimigo.I0,Inimigo.I0, Inimigo.I6, Inimigo.I0, Inimigo.I0,Inimigo.I0},
			{Inimigo.I1,Inimigo.I0, Inimigo.I0, Inimigo.I0, Inimigo.I1,Inimigo.I0,Inimigo.I0,Inimigo.I0},
			{Inimigo.I4,Inimigo.I0, Inimigo.I1, Inimigo.I1, Inimigo.I1,Inimigo.I0,Inimigo.I4,Inimigo.I0},
			{Inimigo.I4,Inimigo.I4, Inimigo.I4, Inimigo.I1, Inimigo.I1,Inimigo.I0,Inimigo.I0},
			{Inimigo.I6,Inimigo.I6, Inimigo.I6, Inimigo.I4, Inimigo.I0, Inimigo.I0,Inimigo.I6,Inimigo.I6,Inimigo.I4,Inimigo.I4,Inimigo.I1,Inimigo.I1,Inimigo.I1,Inimigo.I1,Inimigo.I1},
			{Inimigo.I3,Inimigo.I3,Inimigo.I4,Inimigo.I4,Inimigo.I3,Inimigo.I0,Inimigo.I4,Inimigo.I0,Inimigo.I0,Inimigo.I0,Inimigo.I6,Inimigo.I6,Inimigo.I0,Inimigo.I6,Inimigo.I4},
			{Inimigo.I4,Inimigo.I3,Inimigo.I4,Inimigo.I4,Inimigo.I6,Inimigo.I4,Inimigo.I0,Inimigo.I4,Inimigo.I4,Inimigo.I4},
			{Inimigo.I6,Inimigo.I2,Inimigo.I1,Inimigo.I1,Inimigo.I2,Inimigo.I1,Inimigo.I1,Inimigo.I1},
			{Inimigo.I2,Inimigo.I2,Inimigo.I6,Inimigo.I6,Inimigo.I6,Inimigo.I2,Inimigo.I2,Inimigo.I1,Inimigo.I6,Inimigo.I6,Inimigo.I6,Inimigo.I1,Inimigo.I6,Inimigo.I6,Inimigo.I6},
			{Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I6,Inimigo.I1,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I1,Inimigo.I2,Inimigo.I2},
			{Inimigo.I1,Inimigo.I1,Inimigo.I1,Inimigo.I2,Inimigo.I2,Inimigo.I1,Inimigo.I6,Inimigo.I1,Inimigo.I1,Inimigo.I1},
			{Inimigo.I5,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I1,Inimigo.I1,Inimigo.I2,Inimigo.I3,Inimigo.I1,Inimigo.I2,Inimigo.I2},
			{Inimigo.I5,Inimigo.I5,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I4,Inimigo.I1,Inimigo.I1,Inimigo.I1,Inimigo.I3,Inimigo.I3,Inimigo.I4,Inimigo.I1,Inimigo.I1,Inimigo.I2,Inimigo.I0},
			{Inimigo.I5,Inimigo.I5,Inimigo.I5,Inimigo.I5,Inimigo.I3,Inimigo.I0,Inimigo.I3,Inimigo.I1,Inimigo.I1,Inimigo.I5,Inimigo.I5},
			{Inimigo.I5,Inimigo.I2,Inimigo.I4,Inimigo.I4,Inimigo.I3,Inimigo.I3,Inimigo.I0,Inimigo.I3,Inimigo.I3,Inimigo.I1,Inimigo.I2,Inimigo.I3,Inimigo.I2,Inimigo.I2,Inimigo.I2,Inimigo.I2},
			{Inimigo.I5,Inimigo.I5,Inimigo.I3,Inimigo.I4,Inimigo.I4,Inimigo.I4,Inimigo.I5,Inimigo.I5,Inimigo.I5,Inimigo.I4,Inimigo.I5,Inimigo.I5,Inimigo.I5},
			{Inimigo.I3,Inimigo.I4,Inimigo.I4,Inimigo.I5,Inimigo.I3,Inimigo.I5,Inimigo.I3,Inimigo.I3,Inimigo.I3},
			{Inimigo.I5,Inimigo.I5,Inimigo.I4,Inimigo.I4,Inimigo.I3,Inimigo.I3,Inimigo.I3,Inimigo.I4,Inimigo.I5,Inimigo.I4,Inimigo.I4,Inimigo.I4,Inimigo.I4},
			{Inimigo.I5,Inimigo.I4,Inimigo.I4,Inimigo.I5,Inimigo.I5,Inimigo.I5,Inimigo.I5,Inimigo.I3,Inimigo.I3},
	};
}
