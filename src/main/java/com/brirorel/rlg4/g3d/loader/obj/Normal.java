/*
 * Declares an empty class with no fields or methods.
 */
package com.brirorel.rlg4.g3d.loader.obj;

public class Normal {
}
