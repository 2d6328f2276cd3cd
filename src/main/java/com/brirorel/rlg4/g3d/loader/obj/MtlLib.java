/*
 * Declares a class whose constructor ignores its argument and stores nothing.
 */
package com.brirorel.rlg4.g3d.loader.obj;

public class MtlLib {
	public MtlLib(String nm) {
	}
}
