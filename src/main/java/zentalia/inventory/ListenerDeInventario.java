/*
 * Callbacks that Inventario fires when an item is gained, selected or deselected.
 */
package zentalia.inventory;

public interface ListenerDeInventario {
	
	public void animarGanho(int tipo);
	public void animarEntrada(int tipo);
	public void animarSaida(int tipo);
}
