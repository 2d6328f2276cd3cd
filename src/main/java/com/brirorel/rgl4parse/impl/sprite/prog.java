package com.brirorel.rgl4parse.impl.sprite;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4parse.acoes.Acao;

import java.lang.reflect.Field;

/**
 * Permite programar campos em sprites
 * Formato: prog([nome do campo que se deseja alterar]=[valor numerico a ser colocado]);
 * Limitado a tipos int
 *
 */
public class prog extends Acao{

	/**
	 * Field name and numeric text, both kept raw; the number is parsed again on every run.
	 */
	String prop,val;
	
	/**
	 * Cria uma acao de programacao de um campo inteiro de um Sprite
	 */
	public prog(String texto) throws Exception {
		// Text with no "=" leaves one part, so reading index 1 throws
		// ArrayIndexOutOfBoundsException here.
		String s=texto.trim();
		prop=s.split("\\=")[0].trim();
		val=s.split("\\=")[1].trim();
	}
	
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		// getField only sees public fields and throws NoSuchFieldException when the name is
		// absent.
		Field campo=s.getClass().getField(prop);
		if(campo==null) {
			throw new Exception("Campo n\ufffdo encontrado: "+prop);
		}
		// Only int or Integer fields are accepted; Integer.valueOf throws NumberFormatException on
		// non-numeric text.
		if(campo.getType().equals(int.class) || campo.getType().equals(Integer.class)) {
			campo.set(s, Integer.valueOf(val));
		}
		else {
			throw new Exception("Tipo desconhecido: "+campo.getType());
		}
	}
	
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
	}
	
}
