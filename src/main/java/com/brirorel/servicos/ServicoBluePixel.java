/*
 * Fetches a remote setup for the current game once, on construction, and then serves its parts
 * through static methods: tuning values ("balances") with local fallbacks, weighted A/B variants
 * fixed for the run, and a one-time survey shown as a chain of dialogs. All state is static, so a
 * second instance replaces the loaded data but keeps the per-run A/B picks and achievements.
 * instalado turns true only when every part of the setup loaded. realizarSurvey and info check it,
 * while the balance and A/B lookups fall back to defaults when their own data is absent.
 */
package com.brirorel.servicos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.Mensageiro;
import com.brirorel.Persistidor;
import com.brirorel.rgl4.atributos.Atributos;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4.shading.Utilitarios;
import com.brirorel.rgl4com.RGL4Com;
import com.brirorel.servicos.ab_test.ABTests;
import com.brirorel.servicos.survey.Surveys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicoBluePixel {

	/**
	 * Set only after every section of the setup response loaded; stays false if the request, the
	 * parsing or any load step throws.
	 */
	public static boolean instalado = false;

	private static HashMap<String,String> balances;
	private static int gold;
	private static Surveys surveys;
	private static ABTests abTest;

	/**
	 * Variant chosen for each A/B key this run, so repeated lookups give the same value and the
	 * result report can name it.
	 */
	private static HashMap<String,String> abSelecionado = new HashMap<String,String>();
	/**
	 * Keys whose result was already reported during this run.
	 */
	private static HashMap<String,Boolean> abCovertido = new HashMap<String,Boolean>();
	/**
	 * In memory only and never persisted, so it starts empty on each run.
	 */
	private static Set<String> realizacoes = new HashSet<String>();

	public ServicoBluePixel() throws Exception {
		try {
			// Request body is a semicolon-separated list of key:value pairs, the same format as
			// the other server calls here.
			String dados = 
					"exec_id:" + Estatisticas.idExecAtual + 
					";user_id:" + Estatisticas.userAccount() +
					";lang:"  + Locale.getDefault().getDisplayLanguage() + 
					";jogo:" + Estatisticas.identJogo() +
					";version:1" +
					";api_version:1" +
					";free:" + Ambiente.implementacaoEstatica().versaoFree() +
					";debug:" + Ambiente.implementacaoUniversal().debug()
					;
			String resposta = RGL4Com.enviaServidor("obterSetup", dados, false);

			// The response must hold the arrays balance, survey, ab_test and run and the string
			// gold; a missing one throws and skips every load after it.
			JSONObject retorno = new JSONObject(resposta);
			
			carregarBalances(retorno.getJSONArray("balance"));
			
			carregarSurveys(retorno.getJSONArray("survey"));
			
			carregarABTests(retorno.getJSONArray("ab_test"));
			
			carregarRuns(retorno.getJSONArray("run"));
			
			carregarGold(retorno.getString("gold"));

			// Reached only when all five loads succeeded; loads that succeeded before a later
			// failure stay in effect.
			instalado = true;
			Ambiente.implementacao().interceptarSetup();
		} catch (Exception e) {
			// Failures are swallowed, so construction always completes; the message appears only
			// in debug mode.
			if (Ambiente.implementacaoUniversal().debug()) {
				Mensageiro.mensagem("Excess\ufffdo na cria\ufffd\ufffdo do servi\ufffdo. " + e.toString());
			}
		}
	}
	
	/**
	 * The whole map is built before it is published, so readers never see a half-filled table; a
	 * repeated chave overwrites the earlier value.
	 */
	private void carregarBalances(JSONArray dados) throws JSONException {
		HashMap<String,String> balances_carga = new HashMap<String,String>();
		for (int i=0,j=dados.length(); i<j; ++i) {
			JSONObject o = dados.getJSONObject(i);
			balances_carga.put(o.getString("chave"), o.getString("valor"));
		}
		ServicoBluePixel.balances = balances_carga; 
	}

	private void carregarGold(String dados) {
		// Throws NumberFormatException if gold is not an integer string, which leaves instalado
		// false.
		ServicoBluePixel.gold = Integer.parseInt(dados); 
	}

	private void carregarRuns(JSONArray dados) throws Exception {
	}
	
	private void carregarABTests(JSONArray dados) throws Exception {
		ServicoBluePixel.abTest = new ABTests(dados);
	}

	private void carregarSurveys(JSONArray dados) throws Exception {
		ServicoBluePixel.surveys = new Surveys(dados);
	}
	
	/**
	 * Throws NumberFormatException when the resolved value is not an integer.
	 */
	public static int selecionarBalanceInt(String chave, String padrao) throws Exception {
		return Integer.parseInt(selecionarBalance(chave, padrao));
	}
	
	/**
	 * Returns a float parsed from the resolved value.
	 */
	public static float selecionarBalanceLong(String chave, String padrao) throws Exception {
		return Float.parseFloat(selecionarBalance(chave, padrao));
	}

	/**
	 * Looks up in order: server balance, then local attribute, then padrao. A server value is
	 * returned even when empty, but an empty local attribute falls through, e.g. a key absent from
	 * the server with an empty attribute gives padrao.
	 */
	public static String selecionarBalance(String chave, String padrao) throws Exception {
		String atrib;
		if (ServicoBluePixel.balances!=null) {
			atrib = ServicoBluePixel.balances.get(chave);
			if (atrib!=null) return atrib;
		}
		atrib = Atributos.valorString(chave);
		if (atrib==null || atrib.equals("")) atrib = padrao; 
		return atrib;
	}

	public static int selecionarTesteABInt(String chave, String padrao) throws Exception {
		return Integer.parseInt(selecionarTesteAB(chave, padrao));
	}
	
	public static float selecionarTesteABLong(String chave, String padrao) throws Exception {
		return Float.parseFloat(selecionarTesteAB(chave, padrao));
	}
	
	/**
	 * The first call for a key draws a variant and caches it; later calls in the same run return
	 * that value even with another padrao.
	 */
	public static String selecionarTesteAB(String chave, String padrao) throws Exception {
		String retorno = abSelecionado.get(chave);
		if (retorno==null) {
			retorno = obterTesteAB(chave, padrao);
			abSelecionado.put(chave, retorno);
		}
		return retorno;
	}

	/**
	 * Reports at most once per key: skipped if already sent this run or if a stored marker from an
	 * earlier run exists. The marker is written before the request, so a failed send is not
	 * retried.
	 */
	public static void informarResultadoTesteAB(String chave, boolean converteu) throws Exception {
		if (abCovertido.get(chave)==null) {
			String nomeArquivo = "ResultadoTesteAB-" + chave;
			String respondeuJa = Persistidor.ler(nomeArquivo);
			if (respondeuJa==null) {
				Persistidor.gravar(nomeArquivo, ""+converteu);
				// Sends the variant cached by selecionarTesteAB for this key.
				RGL4Com.enviaServidor("escolherOpABTest", "jogo:"+Estatisticas.identJogo()+";chave:" + chave + ";valor:" + abSelecionado.get(chave) + ";user_id:" + Estatisticas.userAccount() + ";convertido:"+converteu+";exec_id:"+Estatisticas.idExecAtual);
				abCovertido.put(chave, converteu);
			}
		}
	}

	/**
	 * With no A/B data loaded, padrao is returned unchanged.
	 */
	private static String obterTesteAB(String chave, String padrao) throws Exception {
		if (abTest!=null) {
			padrao = abTest.selecionar(chave, padrao);
		}
		return padrao;
	}

	/**
	 * Requires the constructor to have loaded surveys.
	 */
	public static ArrayList<Surveys.Survey> obterSurveys() {
		return ServicoBluePixel.surveys.surveys;
	}

	/**
	 * texto is the joined answer string built in realizarSurvey; chave identifies the survey set
	 * being answered.
	 */
	public static void informarRespostaSurvey(String texto) throws Exception {
		String resp = "exec_id:" + Estatisticas.idExecAtual + ";jogo:" + Estatisticas.identJogo() + ";" + "chave:"+surveys.chave + ";user_id:"+Estatisticas.userAccount() + ";resposta:"+texto;
		RGL4Com.enviaServidor("responderSurvey", resp);
	}

	/**
	 * Runs at most once per survey key across runs: the marker is saved before the user is asked,
	 * so declining or cancelling also counts as done.
	 */
	public static void realizarSurvey() throws Exception {
		if (!instalado) return;
		if (surveys.surveys.isEmpty()) return;
		String nomeArquivo = "RespondeuSurvey-" + surveys.chave;
		String respondeuJa = Persistidor.ler(nomeArquivo);
		if (respondeuJa==null) {
			Persistidor.gravar(nomeArquivo, "true");
			Mensageiro.pergunta("Please may you answer the Blue Pixel survey about this game?", new Runnable() {
				@Override
				public void run() {
					// Answers keyed by question index, filled by the dialog callbacks and read by
					// the Runnable passed with the Thanks message.
					final HashMap<Integer,String> respostas = new HashMap<Integer,String>();
					Mensageiro.mensagem("Thanks!", new Runnable() {
						@Override
						public void run() {
							synchronized (respostas) {
								// Joins answers in question order with @, leaving an empty slot
								// for unanswered ones; e.g. answers x, none and a,c for three
								// questions give x@@a,c.
								StringBuilder sb = new StringBuilder();
								for (int i=0; i<obterSurveys().size(); ++i) {
									if (i>0) sb.append("@");
									String resp = respostas.get(i);
									if (resp!=null) {
										sb.append(resp);
									}
								}
								try {
									informarRespostaSurvey(sb.toString());
								} catch (Exception e) {
									ConcentradorDeExcessoes.adicionar(e);
								}
							}
						}
					});
					// Builds one dialog per question from last to first; type r is single choice,
					// c multiple choice, f free text, and any other type gets no dialog and an
					// empty slot.
					for (int i=obterSurveys().size()-1; i>=0; --i) {
						final int index=i;
						final Surveys.Survey p = obterSurveys().get(i);
						boolean radios = p.tipo.equals("r");
						boolean checkboxes = p.tipo.equals("c");
						boolean texts = p.tipo.equals("f");
						if (texts) {
							AlertDialog.Builder ab;
							ab = new AlertDialog.Builder(Ambiente.cont);        	
							ab.setTitle(p.texto);
							final EditText input = new EditText(Ambiente.cont);
							input.setWidth(300);
							input.setHeight(100);
							ab.setView(input);
							ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Editable value = input.getText();
									if (value!=null){
										synchronized (respostas) {
											String texto = value.toString();
											// Free text is stored in the form
											// Utilitarios.paraHexaString returns, not as typed.
											texto = Utilitarios.paraHexaString(texto);
											respostas.put(index, texto);
										}
									}
								}
							});
							ab.setCancelable(true);
							ab.setNegativeButton("Cancel", null);
							// Dialogs are shown on the UI thread, as Android requires for showing
							// them.
							Ambiente.cont.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ab.show();
								}
							});							
						}
						else if (radios || checkboxes) {
							// Rows display each option's texto, while the stored answer uses its
							// nome.
							String[] items = new String[p.options.size()];
							for (int ii=0; ii<p.options.size(); ++ii) {
								items[ii]=p.options.get(ii).texto;
							}
							
							AlertDialog.Builder ab;
							ab = new AlertDialog.Builder(Ambiente.cont);        	
							ab.setTitle(p.texto);
							if (radios) {
								ab.setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int choice) {
										synchronized (respostas) {
											// choice is the tapped row, so it indexes the same
											// option list the labels came from.
											respostas.put(index, p.options.get(choice).nome);
										}
									}
								});
							}
							else if (checkboxes) {
								// Holds each row's current check state; only rows checked when OK
								// is pressed are recorded.
								final boolean[] checked = new boolean[items.length];
								ab.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which, boolean isChecked) {
												checked[which] = isChecked;
											}
										});
								ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Appends each checked option's nome separated by commas,
										// e.g. rows 0 and 2 named a and c give a,c.
										for (int j=0; j<checked.length; ++j) {
											if (checked[j]) {
												String s = respostas.get(index);
												String val = p.options.get(j).nome;
												synchronized (respostas) {
													if (s!=null) {
														respostas.put(index, s+","+val);
													} else {
														respostas.put(index, val);
													}
												}
											}
										}
									}
								});
							}
							ab.setCancelable(true);
							ab.setNegativeButton("Cancel", null);
							Ambiente.cont.runOnUiThread(new Runnable() { public void run() { ab.show(); } });
						}
					}
				}
			});
		}
	}

	public static boolean realizar(String realizacao) {
		// Returns true only the first time a given name is recorded.
		return realizacoes.add(realizacao);
	}
	
	public static boolean estaRealizado(String realizacao) {
		return realizacoes.contains(realizacao);
	}

	/**
	 * Debug summary; abTest is non-null whenever instalado is true.
	 */
	public static String info() {
		if (!instalado) return "sem setup";
		return
			"balance:"+ServicoBluePixel.balances+"\n"+
			"gold:"+gold+"\n"+
			"survey:"+(surveys!=null?surveys.surveys.size():"-")+"\n"+
			"realizacoes:"+realizacoes+
			"\na/b tests:"+abTest.abTests;
	}
}
