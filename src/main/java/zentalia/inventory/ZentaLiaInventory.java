/*
 * A console driver that runs a fixed sequence of adds, spends and one switch on an Inventario,
 * with pauses between the steps. It prints each listener event and the view after every step.
 */
package zentalia.inventory;

public class ZentaLiaInventory implements ListenerDeInventario {

	public static void main(String[] args) {
		ZentaLiaInventory dhi = new ZentaLiaInventory();
		dhi.testar();
		
	}

	private void testar() {
		Inventario inventario = new Inventario(this);
		inventario.adicionarItem(1);
		exibeView(inventario);
		tempo(1000);
		inventario.adicionarItem(2);
		exibeView(inventario);
		tempo(1000);
		inventario.adicionarItem(1);
		exibeView(inventario);
		tempo(1000);
		// After this add there are 3 items of type 1 and 1 of type 2, with type 1 selected,
		// printed as "Menu: 1x3  >".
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
		// The inventory is already empty at this point, so with no selection this spend changes
		// nothing and the view still prints -1xnull.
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
		// The sorted types are 1 and 3, with 3 selected, so this wraps to type 1 and prints 1x2
		// followed by >.
		inventario.proximoItem();
		exibeView(inventario);
		tempo(3000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
		inventario.gastarItem();
		exibeView(inventario);
		tempo(1000);
	}

	private void exibeView(Inventario inventario) {
		System.out.println("Menu: "+inventario.view.tipo+"x"+inventario.view.quantos + "  " + 
				(inventario.view.temProximo ? ">" : ""));
	}
	
	private static void tempo(int milissegundos) {
		try {
			Thread.sleep(milissegundos);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void animarGanho(int tipo) {
		System.out.println("Ganhou item "+tipo);
	}

	public void animarEntrada(int tipo) {
		System.out.println("Entrou item "+tipo);
	}

	public void animarSaida(int tipo) {
		System.out.println("Saiu item "+tipo);
	}


}
