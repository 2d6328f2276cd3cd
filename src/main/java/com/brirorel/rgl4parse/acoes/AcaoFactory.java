/*
 * Builds actions from text commands of the form name:argument, either one command or a whole list.
 * fabrica picks the action class from the name and passes the argument text to its constructor.
 * fabricaArray splits the source into commands and builds one action per command, in order. An
 * unknown name, an unresolved event or a constructor failure throws, so nothing partial is
 * returned.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4parse.Par;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.rgl4parse.impl.sprite.animacao;
import com.brirorel.rgl4parse.impl.sprite.animar;
import com.brirorel.rgl4parse.impl.sprite.compor;
import com.brirorel.rgl4parse.impl.sprite.cx;
import com.brirorel.rgl4parse.impl.sprite.cy;
import com.brirorel.rgl4parse.impl.sprite.digitos;
import com.brirorel.rgl4parse.impl.sprite.fatorcamera;
import com.brirorel.rgl4parse.impl.sprite.fatorcamerax;
import com.brirorel.rgl4parse.impl.sprite.fatorcameray;
import com.brirorel.rgl4parse.impl.sprite.fileira;
import com.brirorel.rgl4parse.impl.sprite.fog;
import com.brirorel.rgl4parse.impl.sprite.fps;
import com.brirorel.rgl4parse.impl.sprite.grade;
import com.brirorel.rgl4parse.impl.sprite.habilitado;
import com.brirorel.rgl4parse.impl.sprite.herda;
import com.brirorel.rgl4parse.impl.sprite.kinematico;
import com.brirorel.rgl4parse.impl.sprite.letras;
import com.brirorel.rgl4parse.impl.sprite.materializar;
import com.brirorel.rgl4parse.impl.sprite.mestre;
import com.brirorel.rgl4parse.impl.sprite.modelo;
import com.brirorel.rgl4parse.impl.sprite.piscar;
import com.brirorel.rgl4parse.impl.sprite.profundidade;
import com.brirorel.rgl4parse.impl.sprite.prog;
import com.brirorel.rgl4parse.impl.sprite.quadro;
import com.brirorel.rgl4parse.impl.sprite.referencia;
import com.brirorel.rgl4parse.impl.sprite.view;
import com.brirorel.rgl4parse.impl.sprite.visivel;
import com.brirorel.rgl4parse.parse.estrutura.Evento;
import com.brirorel.rgl4parse.parse.estrutura.Eventos;

public class AcaoFactory {

	public static Acao fabrica(Eventos eventos, String comando) throws Exception {
		Acao acao=null;
		
		// p.a is used as the command name and p.b as its argument in every branch below.
		Par p = new Par(comando,":");
		// This check comes first. Any name of up to four characters that ends in x, y, z, t, a or
		// l goes to AcaoDeVariavel, which throws if its suffix and prefix rules reject the name.
		if(p.a.length()<=4 && (p.a.endsWith("x") || p.a.endsWith("y") || p.a.endsWith("z")||p.a.endsWith("t")||p.a.endsWith("a")||p.a.endsWith("l")) )
			acao = new AcaoDeVariavel(p.a,p.b);
		else if( p.a.equals("referencia") )
			acao = new referencia(p.b);
		else if( p.a.equals("profundidade") )
			acao = new profundidade(p.b);
		else if( p.a.equals("view") )
			acao = new view(p.b);
		else if( p.a.equals("herda") )
			acao = new herda(p.b);
		else if( p.a.equals("modelo") )
			acao = new modelo(p.b);
		else if( p.a.equals("fatorcamerax") )
			acao = new fatorcamerax(p.b);
		else if( p.a.equals("fatorcameray") )
			acao = new fatorcameray(p.b);
		else if( p.a.equals("fatorcamera") )
			acao = new fatorcamera(p.b);
		else if( p.a.equals("fog") )
			acao = new fog(p.b);
		else if( p.a.equals("grade") )
			acao = new grade(p.b);
		else if( p.a.equals("quadro") )
			acao = new quadro(p.b);
		else if( p.a.equals("fileira") )
			acao = new fileira(p.b);
		else if( p.a.equals("digitos") )
			acao = new digitos(p.b);
		else if( p.a.equals("letras") )
			acao = new letras(p.b);	
		else if( p.a.equals("visivel") )
			acao = new visivel(p.b);	
		else if( p.a.equals("habilitado") )
			acao = new habilitado(p.b);	
		else if( p.a.equals("fps") )
			acao = new fps(p.b);				
		else if( p.a.equals("animacao") )
			acao = new animacao(p.b);
		else if( p.a.equals("animar") )
			acao = new animar(p.b);
		else if( p.a.equals("piscar") )
			acao = new piscar(p.b);
		else if( p.a.equals("compor") )
			acao = new compor(p.b);
		else if( p.a.equals("materializar") )
			acao = new materializar();
		else if( p.a.equals("kinematico") )
			acao = new kinematico();
		else if( p.a.startsWith("prog") )
			acao = new prog(p.b);
		else if( p.a.equals("mestre") )
			acao = new mestre(p.b);
		else if( p.a.equals("evento") ){
			// Event references need the Eventos built for the enclosing structure. The argument is
			// the event name looked up there, and a missing name throws rather than yielding a
			// null action.
			if( eventos == null)
				throw new Exception("Tentando fabricar evento em contexto sem estrutura construida.");
			else{
				Evento ev = eventos.obter(p.b);
				if(ev==null)
					throw new Exception("Evento nao resolvido "+p.b);
				acao = new EventoVivo(ev);
			}
		}
		
		else if( p.a.equals("cx") )
			acao = new cx(p.b);
		else if( p.a.equals("cy") )
			acao = new cy(p.b);
		
		else
			throw new Exception("Acao nao reconhecida: "+p.a);
				
		return acao;
	}

	/**
	 * The source is split with the pattern ";|\n", so semicolons and line breaks both separate
	 * commands. For example, "x:10;vx:2" yields two AcaoDeVariavel actions in that order, and the
	 * same eventos is passed to each.
	 */
	public static Acao[] fabricaArray(Eventos eventos, String a_partir) throws Exception {
		String[] comandos = Parser.splita(a_partir,";|\n");
		// There is one slot per piece; the first command that fails to build throws and the array
		// is discarded.
		Acao[] acoes = new Acao[comandos.length];
		for ( int i=0; i<comandos.length; i++ )
			acoes[i] = fabrica(eventos, comandos[i]);
		return acoes;
	}

	
}
