/*
 * Parses the configuration block, split on semicolons, and writes each recognised setting into
 * static state: clear color, gravity, rotation sensor, ybase and texture clamping.
 */
package com.brirorel.rgl4parse.parse.estrutura;

import com.brirorel.Sensores;
import com.brirorel.fisicas.rgl4.Mundo;
import com.brirorel.rgl4parse.Parser;
import com.brirorel.rgl4parse.medidas.Medidas;

public class Configuracoes {

	public static float clearr=0,clearg=0,clearb=0,cleara=1;
	public static boolean mudarClearColor=true,clampaTexturas=false;

	Configuracoes(String texto) throws Exception {
		String cores;
		String[] partes=Parser.splita(texto,";");
		for(String s:partes){
			// Entries compared with equals must match exactly, and entries that match no test are
			// ignored.
			if(s.equals("profundidade")){
				throw new Exception("Profundidade deve ser definida na implementacao java.");
			}else if(s.startsWith("cor de fundo")){
				// Example: "cor de fundo:0,0,1" sets blue and keeps the alpha from before; three
				// or four components are required.
				cores=s.split(":")[1];
				String[] v=cores.split(",");
				if(v.length<3||v.length>4)throw new Exception("Nao foi possivel entender cor de fundo "+s);
				clearr=Float.parseFloat(v[0]);
				clearg=Float.parseFloat(v[1]);
				clearb=Float.parseFloat(v[2]);
				if(v.length==4)cleara=Float.parseFloat(v[3]);
				mudarClearColor=true;
			}else if(s.startsWith("gravidade")){
				Mundo.gravidade(Float.parseFloat(s.split(":")[1].trim()));
			}else if(s.equals("sensor de rotacao")){
				Sensores.ativar(0);
			}else if(s.startsWith("ybase")){
				Mundo.Y_BASE=Medidas.parseFloat(s.split(":")[1].trim());
			}else if(s.startsWith("clampar texturas")){
				clampaTexturas=true;
			}
		}
	}
}
