/*
 * Turns a short command such as "vx" or "lrx" into a target sprite variable and a way to change
 * it, then applies the resolved expression to that variable in the pos phase. The constructor
 * reads the target from the name's suffix and the treatment from an optional one-letter prefix.
 * executarPos maps the target to a SpriteVivo field and calls the matching setter.
 */
package com.brirorel.rgl4parse.acoes;

import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.VariavelControlada;

public class AcaoDeVariavel extends AcaoDeValor {
	/**
	 * Length of the matched suffix; the full name must be exactly this long for a plain value, or
	 * one longer when it has a prefix.
	 */
	int tamanho=0;
	public tipocom tipoComando;
	public tipotratamento trat;
	
	public AcaoDeVariavel(String comando, String valor) throws Exception {
		super(valor);
		
		// Longer suffixes are tested first: "rex", "scx" and "cx" all end in "x", so moving the
		// single-letter tests above them would send those names to X.
		if( comando.endsWith("rx")){
			tipoComando=tipocom.RX;
			tamanho = 2;
		}else if( comando.endsWith("ry") ){
			tipoComando=tipocom.RY;
			tamanho = 2;
		}else if( comando.endsWith("rz") ){
			tipoComando=tipocom.RZ;
			tamanho = 2;
		}
		else if( comando.endsWith("rex")){
			tipoComando=tipocom.REX;
			tamanho = 3;
		}
		else if( comando.endsWith("rey")){
			tipoComando=tipocom.REY;
			tamanho = 3;
		}
		else if( comando.endsWith("rez")){
			tipoComando=tipocom.REZ;
			tamanho = 3;
		}
		else if( comando.endsWith("scx")){
			tipoComando=tipocom.SCX;
			tamanho = 3;
		}
		else if( comando.endsWith("scy")){
			tipoComando=tipocom.SCY;
			tamanho = 3;
		}
		else if( comando.endsWith("scz")){
			tipoComando=tipocom.SCZ;
			tamanho = 3;
		}
		
		
		else if( comando.endsWith("cx")){
			tipoComando=tipocom.CX;
			tamanho = 2;
		}else if( comando.endsWith("cy") ){
			tipoComando=tipocom.CY;
			tamanho = 2;
		}
		
		else if( comando.endsWith("x") ){
			tipoComando=tipocom.X;
			tamanho = 1;
		}else if( comando.endsWith("y") ){
			tipoComando=tipocom.Y;
			tamanho = 1;
		}else if( comando.endsWith("z") ){
			tipoComando=tipocom.Z;
			tamanho = 1;
		}
		else if( comando.endsWith("t") ){
			tipoComando=tipocom.T;
			tamanho = 1;
		}
		else if( comando.endsWith("a") ){
			tipoComando=tipocom.A;
			tamanho = 1;
		}
		else if( comando.endsWith("l") ){
			tipoComando=tipocom.L;
			tamanho = 1;
		}
			
		else{
			throw new Exception("AcaoDeValor nao reconhecida "+comando);
		}
		
		// Example: "lrx" ends in "rx", so tamanho is 2; its length of 3 equals tamanho+1, and 'l'
		// gives LIMITE. "ax" gives X with ACELERACAO, while "a" alone gives A with VALOR.
		if( comando.length() == tamanho){
			trat = tipotratamento.VALOR;			
		}else if(comando.length() == tamanho+1){
			switch(comando.charAt(0)){
			case 'v':
				trat=tipotratamento.VELOCIDADE; break;
			case 'a':
				trat=tipotratamento.ACELERACAO; break;
			case 'l':
				trat=tipotratamento.LIMITE; break;
			case 'm':
				trat=tipotratamento.CICLA_LIMITE; break;
			default:
				throw new Exception("AcaoDeValor, tratamento sobre variavel nao reconhecida "+comando);
			}
		}else{
			throw new Exception("AcaoDeValor, tratamento sobre variavel nao reconhecida "+comando);
		}
		
		
	}

	@Override
	public void executarPos(SpriteVivo sprite) throws Exception{
		VariavelControlada variavel=null;
		
		switch(tipoComando){
		case X: variavel = sprite.sx; break;
		case Y: variavel = sprite.sy; break;
		case Z: variavel = sprite.sz; break;
		case RX: variavel = sprite.srx; break;
		case RY: variavel = sprite.sry; break;
		case RZ: variavel = sprite.srz; break;
		case REX: variavel = sprite.srex; break;
		case REY: variavel = sprite.srey; break;
		case REZ: variavel = sprite.srez; break;
		case SCX: variavel = sprite.ssclx; break;
		case SCY: variavel = sprite.sscly; break;
		case SCZ: variavel = sprite.ssclz; break;
		case T: variavel = sprite.transparencia; break;
		case A: variavel = sprite.h2; break;
		case L: variavel = sprite.w2; break;
		case CX: variavel = sprite.scx; break;
		case CY: variavel = sprite.scy; break;
		}
		
		// Each valor() call resolves the expression again. LIMITE reads the first two resolved
		// numbers as the pair of limits, and CICLA_LIMITE reads the expression as a boolean
		// instead.
		switch(trat){
		case VALOR:
			variavel.definirValor( valor() );
			break;
		case VELOCIDADE:
			variavel.definirVelocidade( valor() );
			break;
		case ACELERACAO:
			variavel.definirAceleracao( valor() );
			break;
		case LIMITE:
			variavel.definirLimites( valor(0), valor(1) );
			break;		
		case CICLA_LIMITE:
			variavel.definirCiclaLimites(valorBool());
			break;			
		}
		
	}
	
	public static enum tipotratamento {VALOR,VELOCIDADE,ACELERACAO,LIMITE,CICLA_LIMITE};
	public static enum tipocom {RX,RY,RZ,REX,REY,REZ,SCX,SCY,SCZ, X,Y,Z,T,A,L,  CX,CY};
	
}
