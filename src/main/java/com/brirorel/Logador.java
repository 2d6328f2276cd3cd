/*
 * Buffers log lines and sends them to the server in batches from a background thread, which starts
 * on the first line. When debug is on, each line also goes to the Android log.
 */
package com.brirorel;

import android.util.Log;

import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4com.RGL4Com;

public class Logador
{
	static long ultLog = -1;

	static StringBuilder sb = new StringBuilder();

	/**
	 * One lock covers both appending and flushing. Before sending, '=' is replaced; if the send
	 * fails, the old buffer is restored so the next flush retries it.
	 */
	private synchronized static void comandoLogServidor(Object valor, boolean adicionar)
	{
		if (adicionar)
		{
			sb.append(valor+"\n");

			ultLog = Temporizador.currentTimeMillis();
			if (!threadEnvio.isAlive())
			{
				threadEnvio.start();
			}
		}
		else
		{
			StringBuilder env = sb;
			try
			{
				String valorStr = env.toString();
				valorStr = valorStr.replace("=", "{igual a}");
				sb = new StringBuilder();
				RGL4Com.enviarLog(valorStr);
			}
			catch (Exception e)
			{
				sb = env;
			}
		}
	}

  	static Thread threadEnvio = new Thread()
  	{
  		public void run()
  		{
  			while (true)
  			{
  				try
  				{
					sleep(5000);
  					// Checked every 5 s: a flush happens when text has waited 5 s since the last
  					// append, or when it exceeds 5000 characters.
  					if (ultLog != -1 && ((sb.length() > 0 && Temporizador.currentTimeMillis() > ultLog + 5000) || sb.length() > 5000))
  						comandoLogServidor(null, false);
  				} catch (Exception e)
				{
				}
  			}
  		}
  	};

	public static void println(Object o)
	{
		comandoLogServidor(o, true);
		// The debug flag is read once, and is retried on later calls until the environment answers
		// without throwing.
		if (!debugDefined)
		{
			try
			{
				debug = Ambiente.implementacaoUniversal().debug();
				debugDefined = true;
			}
			catch (Exception e)
			{

			}
		}
		if (debug)
		{
			Log.d("DEBUG", String.valueOf(o));
		}
	}

	private static boolean debugDefined = false;
	private static boolean debug = false;

	private static volatile long id = 0;
}
