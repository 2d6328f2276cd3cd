/*
 * Declares name-keyed hooks on a target sprite (a boolean test and an action), a string lookup by
 * key, and a boolean check on an attribute definition.
 */
package com.brirorel.rgl4.implementacao.interfaces;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.atributos.Atributo;

public interface GameLifecycleGameListener {

	public boolean condicao(String nome, SpriteVivo spriteAlvo) throws Exception;

	public void executar(String nome, SpriteVivo spriteAlvo) throws Exception;

	public String valor(String chave);

	public boolean interceptaDefinicaoDeAtributoConfirma(String nome, Atributo valor) throws Exception;

}
