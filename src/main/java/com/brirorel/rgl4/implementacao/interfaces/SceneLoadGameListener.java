/*
 * An empty interface: implementing it adds no methods to a class.
 */
package com.brirorel.rgl4.implementacao.interfaces;

public interface SceneLoadGameListener {

}
