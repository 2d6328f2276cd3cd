/*
 * Keeps items in insertion order in a list and also groups them by their obterChave key in a map
 * of lists, so lookups by key need no scan. Both add methods and remove update the two structures
 * together, and remove reads the key again, so an item's key must not change while it is held or
 * it stays in its old bucket.
 */
package com.brirorel.rgl4.indice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Indice<T extends Indexavel> implements  Iterable<T> {

	private ArrayList<T> lista = new ArrayList<T>();
	private HashMap<String, ArrayList<T>> mapa = new HashMap<String, ArrayList<T>>();
	
	public boolean add(T var) {
		addMapa(var);
		lista.add(var);
		return true;
	}
	
	public void add(int index, T element) {
		addMapa(element);
		lista.add(index, element);
	}

	private void addMapa(T var) {
		ArrayList<T> list = mapa.get(var.obterChave());
		if(list==null) {
			list = new ArrayList<>();
			mapa.put(var.obterChave(), list);
		}
		list.add(var);
	}

	public boolean remove(T var) {
		ArrayList<T> list = mapa.get(var.obterChave());
		if(list!=null) {
			list.remove(var);
			if(list.isEmpty()) {
				mapa.remove(var.obterChave());
			}
		}

		lista.remove(var);
		return true;
	}

	public void clear() {
		mapa.clear();
		lista.clear();
	}

	public boolean contains(Object var) {
		return lista.contains(var);
	}

	public boolean isEmpty() {
		return lista.isEmpty();
	}

	public Collection<T> lista() {
		return lista;
	}
	
	public Iterator<T> iterator() {
		return lista.iterator();
	}

	public int size() {
		return lista.size();
	}

	private Object[] toArray() {
		return lista.toArray();
	}

	/**
	 * Returns the live bucket, so changes to it alter the index; for an unknown key it returns a
	 * fresh empty list that is not stored in the map.
	 */
	public synchronized ArrayList<T> obterDaChave(String chave) {
		ArrayList<T> lst = mapa.get(chave);
		if(lst==null){
			return new ArrayList<T>();
		}
		return lst;
	}

	/**
	 * Scans the ordered list rather than the map, so after add(0, b) following add(a) with equal
	 * keys it returns b, the first in list order.
	 */
	public synchronized T obterPrimeiroDaChave(String chave) {
		Iterator<T> it = lista.iterator();
		T var;
		while (it.hasNext()) {
			var = it.next();
			if(var.obterChave().equals(chave)) {
				return var;
			}
		}
		return null;
	}

	public ArrayList<String> obterChaves() {
		return new ArrayList<>(mapa.keySet());
	}

}
