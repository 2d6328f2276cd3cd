/*
 * Holds one string value in the attribute table.
 */
package com.brirorel.rgl4.atributos;

public class Atributo {
	public String valor;
	public Atributo(String v){
		valor = v;
	}
	public boolean equals(Object a){
		if(a==null){
			return false;
		}
		if(!(a instanceof Atributo) && !(a instanceof String)){
			return false;
		}
		// A String argument is compared directly, so new Atributo("1").equals("1") is true.
		return valor.equals(a instanceof Atributo ? ((Atributo) a).valor : a);
	}
	public String toString() {
		return valor;
	}
}
