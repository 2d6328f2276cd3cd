/*
 * Routes caught throwables by mode. In debug mode it prints the stack trace and replaces the
 * activity's content with a view showing the message and trace. Otherwise it hands the throwable
 * to the statistics instance. Any exception raised while reporting is swallowed.
 */
package com.brirorel;

import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.rodando.ExpView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConcentradorDeExcessoes
{
	public static void adicionar(Throwable e)
	{
		try
		{
			if (Ambiente.implementacaoUniversal().debug())
			{
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				pw.println(e.getMessage());
				e.printStackTrace(pw);
				sairFora(sw);
			}
			else
				Estatisticas.obterInstancia().excessao(e);
		} catch (Exception e1)
		{
		}
	}

	public static void sairFora(StringWriter sw) {
		sairFora(sw.getBuffer().toString());

	}
	public static void sairFora(String mensagem) {
		final ExpView view = new ExpView(Ambiente.cont);
		view.setText(mensagem);
		// Only the content swap is posted to the UI thread, since setContentView must run there;
		// the view and its text are prepared on the calling thread.
		Ambiente.cont.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ambiente.cont.setContentView(view);
			}
		});
	}

	public static void adicionarSemProblema(Exception e)
	{

	}
}
