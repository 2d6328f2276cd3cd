/*
 * Counts items per integer type, keeps one type selected and copies the selection into the public
 * view after every change. Changes to the map and the selection happen while holding the lock on
 * itensPorTipo. The listener is told when an item is gained, when a type becomes selected and when
 * it stops being selected.
 */
package zentalia.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class Inventario {

	public Inventario(ListenerDeInventario listener) {
		this.listener = listener;
	}

	/**
	 * Holds only types whose count is above zero; a type whose count reaches zero is removed.
	 */
	HashMap<Integer, Integer> itensPorTipo = new HashMap<Integer, Integer>();
	int tipoSelecionado = -1;
	ListenerDeInventario listener;
	
	public InventarioView view = new InventarioView();

	public void gastarItem() {
		synchronized (itensPorTipo) {
			if (tipoSelecionado != -1) {
				alterarQuantidadeItem(tipoSelecionado, -1);
			}
		}
	}
	public void adicionarItem(int tipo) {
		listener.animarGanho(tipo);
		alterarQuantidadeItem(tipo, 1);
	}
	/**
	 * Example: if type 1 is selected with count 1 and quantos is -1, the count becomes 0. The type
	 * is then removed, animarSaida fires and the selection resets to -1, which lets atualizarView
	 * pick another type.
	 */
	private void alterarQuantidadeItem(int tipo, int quantos) {
		synchronized (itensPorTipo) {
			Integer atual = itensPorTipo.get(tipo);
			if (atual == null) {
				atual = quantos;
			} else {
				atual+=quantos;
			}
			if (atual < 0) {
				atual = 0;
			}
			if (atual > 0) {
				itensPorTipo.put(tipo, atual);
			} else {
				itensPorTipo.remove(tipo);
				listener.animarSaida(tipo);
				tipoSelecionado = -1;
			}
		}
		// Runs outside this block's lock (gastarItem still holds it) and takes the lock itself.
		atualizarView();
	}
	/**
	 * When the selection has no entry, the first key in HashMap iteration order becomes selected,
	 * which is not necessarily the lowest. With an empty map the view gets tipo -1 and quantos
	 * null.
	 */
	private void atualizarView() {
		synchronized (itensPorTipo) {
			Integer quantosTipoVisivel = itensPorTipo.get(tipoSelecionado);
			if (quantosTipoVisivel == null) {
				if (itensPorTipo.keySet().size() > 0) {
					tipoSelecionado = itensPorTipo.keySet().iterator().next();
					listener.animarEntrada(tipoSelecionado);
				}
			}
			view.tipo = tipoSelecionado;
			view.quantos = itensPorTipo.get(tipoSelecionado);
			view.temProximo = itensPorTipo.keySet().size() > 1;
		}
	}
	/**
	 * Moves to the next type in ascending numeric order and wraps around: with types 1 and 3 and 3
	 * selected, (1+1)%2 gives position 0, which is type 1.
	 */
	public void proximoItem() {
		synchronized (itensPorTipo) {
			int quantosTipos = itensPorTipo.keySet().size(); 
			if (quantosTipos <= 1) {
				return;
			}
			Iterator<Integer> it = itensPorTipo.keySet().iterator();
			ArrayList<Integer> tipos = new ArrayList<Integer>(); 
			while (it.hasNext()) {
				Integer tipo = it.next();
				tipos.add(tipo);
			}
			Collections.sort(tipos);
			int posicaoQueTava = tipos.indexOf(tipoSelecionado);
			int posicaoAtual = (posicaoQueTava+1) % quantosTipos;
			listener.animarSaida(tipoSelecionado);
			tipoSelecionado = tipos.get(posicaoAtual);
			listener.animarEntrada(tipoSelecionado);
		}
		atualizarView();
	}
}
