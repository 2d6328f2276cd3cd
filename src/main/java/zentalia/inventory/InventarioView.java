/*
 * The on-screen snapshot that Inventario writes; quantos is null when the inventory is empty.
 */
package zentalia.inventory;

public class InventarioView {

	public int tipo;
	public Integer quantos;
	public boolean temProximo;

}
