/*
 * Connects the game runtime to its assets and to a remote server. It downloads scripts and data
 * over HTTP, and fetches PNG images using an app-private file cache. It posts form-encoded records
 * to a servlet, and maps resource names to Android resource ids for bitmaps, raw streams and GL
 * textures. Base URLs are read at each call, and the rgl4com.servidor system property takes
 * precedence over them. Resource lookups use name-to-id maps built lazily, and the file and
 * resource calls dereference Ambiente.cont, so it must hold a Context first.
 */
package com.brirorel.rgl4com;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.brirorel.ConcentradorDeExcessoes;
import com.brirorel.Estatisticas;
import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4parse.parse.estrutura.Configuracoes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RGL4Com {
	/**
	 * Relative servlet path that enviaServidor appends to the service base URL.
	 */
	private static String baseServlet = "servlets/Comum13";
	private static String remoteFile;
	/**
	 * Name-to-id maps filled on the first lookup and kept for the rest of the process.
	 */
	private static HashMap<String, Integer> mapaRawResource;
	private static HashMap<String, Integer> mapaStrDrawableResource;
	private static String erMesg;
	private static String succMesg;
	/**
	 * Set true when enviaServidor accepts a reply and false when it throws; a reply rejected by
	 * validation leaves it unchanged.
	 */
	public static boolean online = false;

	/**
	 * Appends the script extension, so "fase1" fetches "fase1.rgl4"; the bytes are decoded with
	 * the platform default charset.
	 */
	public static String baixarScript(String nome_jogo) throws Exception {
		return new String(baixarDados(nome_jogo + ".rgl4"));
	}

	public static String baixarString(String nomearquivo) throws Exception {
		return new String(baixarDados(nomearquivo));
	}

	/**
	 * Uses a fresh client per call; the finally shuts its connection manager down after
	 * downloadFile has read the whole body, and also when execution or reading throws.
	 */
	public static byte[] baixarDados(String nomearquivo) throws Exception {
		URI uri = new URI(System.getProperty("rgl4com.servidor", baseURLFiles) + nomearquivo);
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet hg = new HttpGet();
		hg.setURI(uri);
		try {
			HttpResponse response = httpclient.execute(hg);
			return downloadFile(response.getEntity().getContent());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Every line gets "\n", the last one included, so "a\r\nb" becomes "a\nb\n"; reading uses the
	 * default charset, and the stream is closed here.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns a non-positive count. Closing bout
	 * flushes its buffer into out before toByteArray, so without that close the tail of the data
	 * could be lost.
	 */
	private static synchronized byte[] downloadFile(InputStream is)throws Exception {
		BufferedInputStream in = new BufferedInputStream(is);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedOutputStream bout = new BufferedOutputStream(out);
		byte[] buffer = new byte[1024];
		int readCount = 0;
		while ((readCount = in.read(buffer)) > 0) {
			bout.write(buffer, 0, readCount);
		}
		bout.close();
		is.close();
		return out.toByteArray();

	}

	/**
	 * Resolves the name through obterBitmapResource, then decodes the resource opened through
	 * Ambiente.cont. The stream is closed even when decoding throws, with close errors ignored;
	 * the result is null when BitmapFactory cannot decode the data.
	 */
	public static Bitmap loadBitmap(Resources res, String bitmapResourceName)throws Exception {
		InputStream is = null;
		Bitmap retorno = null;
		int recursoIdentificacao = obterBitmapResource(bitmapResourceName);
		is = Ambiente.cont.getResources().openRawResource(recursoIdentificacao);
		try {
			retorno = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return retorno;
	}

	/**
	 * Needs a current GL context on the calling thread. It generates one texture name; a zero name
	 * skips loading and ends in the RuntimeException below. inScaled=false keeps the bitmap at its
	 * stored pixel size instead of scaling it by screen density. The texture is left bound to
	 * GL_TEXTURE_2D.
	 */
	public static int loadTexture(Context context, int resourceId) {
		final int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		if (textureHandle[0] != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // No pre-scaling
			// Read in the resource
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					resourceId, options);
			// Bind to the texture in OpenGL
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
			// Set filtering
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Without this, the wrap mode stays at the GL default of GL_REPEAT, so linear
			// filtering can blend edge texels with the opposite edge.
			if (Configuracoes.clampaTexturas) {
				// Set Fix the corners
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			}
			// Load the bitmap into the bound texture.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			// Recycle the bitmap, since its data has been loaded into OpenGL.
			bitmap.recycle();
		}
		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}
		return textureHandle[0];
	}

	/**
	 * Cuts the name at the first dot: "heroi.png" gives "heroi" and "a.b.png" gives "a". The map
	 * holds every public field of the drawable class, each static int read with getInt(null). An
	 * unknown name makes get return null, and unboxing that throws NullPointerException, which the
	 * catch wraps with the name. Being static synchronized, calls lock the class, so concurrent
	 * first callers fill the map once.
	 */
	public synchronized static int obterBitmapResource(String bitmapResourceName)throws Exception {
		int retorno = 0;
		try {
			if (bitmapResourceName.indexOf(".") != -1)
				bitmapResourceName = bitmapResourceName.substring(0,bitmapResourceName.indexOf("."));
			if (mapaStrDrawableResource == null) {
				mapaStrDrawableResource = new HashMap<String, Integer>();
				Field[] fs = Ambiente.implementacaoEstatica().getDrawableClass()
						.getFields();
				for (Field f : fs)
					mapaStrDrawableResource.put(f.getName(), f.getInt(null));
			}
			retorno = mapaStrDrawableResource.get(bitmapResourceName);
		} catch (Throwable t) {
			throw new Exception("Nao foi possivel obter bitmap resource "	+ bitmapResourceName, t);
		}
		return retorno;
	}

	/**
	 * Same lazy reflection scheme over the raw class, without extension stripping; obterRawStream
	 * does the stripping.
	 */
	private synchronized static int obterRawResource(String rawResourceName)throws Exception {
		int retorno = 0;
		try {
			if (mapaRawResource == null) {
				mapaRawResource = new HashMap<String, Integer>();
				Field[] fs = Ambiente.implementacaoEstatica().getRawClass().getFields();
				for (Field f : fs)
					mapaRawResource.put(f.getName(), f.getInt(null));
			}
			retorno = mapaRawResource.get(rawResourceName);
		} catch (Throwable t) {
			throw new Exception("Nao foi possivel obter raw resource "+ rawResourceName, t);
		}
		return retorno;
	}
	

	/**
	 * Tries the cache first, reading arq+".png" from app-private files. A missing file, a read
	 * error or undecodable data falls into the catch, which downloads the same name from the file
	 * base URL, saves the bytes under that name and decodes them. Failures on the download path
	 * are passed to ConcentradorDeExcessoes, and null is returned instead of an exception.
	 */
	public static Bitmap loadBigmapServidor(String arq) throws Exception {
		Bitmap bitmap = null;
		byte[] data = null;
		String arqnome = arq + ".png";
		try {
			data = abrirArquivo(arqnome);
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
			if (bitmap == null)
				throw new Exception();
		} catch (Exception e) {
			try {
				bitmap = null;
				String urlstring = System.getProperty("rgl4com.servidor", baseURLFiles) + arq + ".png";
				InputStream in = new BufferedInputStream(new URL(urlstring)
						.openStream());
				byte[] buffer = getBytes(in);
				in.close();
				InputStream is = new ByteArrayInputStream(buffer);
				salvarArquivo(buffer,arqnome);
				bitmap = BitmapFactory.decodeStream(is);
				if (bitmap == null)
					throw new Exception();
				is.close();
			} catch (Throwable t) {
				ConcentradorDeExcessoes.adicionar(t);
			}
		}
		return bitmap;
	}

	/**
	 * Opens an app-private file through Ambiente.cont; a missing file makes openFileInput throw
	 * FileNotFoundException.
	 */
	public static byte[] abrirArquivo(String arqnome) throws Exception {
		FileInputStream fis = Ambiente.cont.openFileInput(arqnome);
		byte[] buffer = getBytes(fis);
		fis.close();
		return buffer;
	}

	/**
	 * MODE_PRIVATE replaces any existing file of the same name.
	 */
	public static void salvarArquivo(byte[] buffer, String arqnome) throws Exception {
		FileOutputStream fos;
		fos = Ambiente.cont.openFileOutput(arqnome,Context.MODE_PRIVATE);
		fos.write(buffer);
		fos.close();
	}

	/**
	 * For a ByteArrayInputStream, available() is the remaining count, so one read fetches
	 * everything; other streams are copied in 1 KB chunks until -1. The stream is not closed here,
	 * so callers close it.
	 */
	public static byte[] getBytes(InputStream inputStream) throws IOException {
		byte[] bytesResult = null;
		if (!(inputStream instanceof ByteArrayInputStream)) {
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			int buffersize = 1024;
			byte[] buffer = new byte[buffersize];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, buffersize)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
			bytesResult = byteBuffer.toByteArray();
		} else {
			int size = inputStream.available();
			bytesResult = new byte[size];
			inputStream.read(bytesResult, 0, size);
		}
		return bytesResult;
	}

	public static String enviaServidor(String tipoRegistro, String dados)throws Exception {
		return enviaServidor(tipoRegistro, dados, true);
	}

	/**
	 * The body is form-encoded in UTF-8: ("log","a b") gives "tipoRegistro=log&dados=a+b", sent as
	 * the request body because doOutput is set (POST for HTTP). Reply lines are joined without
	 * separators. With validation, the reply counts only if some line starts with "2"; otherwise
	 * null is returned. Without validation any reply is returned and marks online.
	 */
	public static String enviaServidor(String tipoRegistro, String dados,	boolean validaResposta) throws Exception {
		String s = null;
		try {
			String data = URLEncoder.encode("tipoRegistro", "UTF-8") + "="+ URLEncoder.encode(tipoRegistro, "UTF-8");
			data += "&" + URLEncoder.encode("dados", "UTF-8") + "="+ URLEncoder.encode(dados, "UTF-8");
			URL url = new URL(System.getProperty("rgl4com.servidor", baseURLService) + baseServlet);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			String line;
			boolean result = false;
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				if (validaResposta && line.startsWith("2"))
					result = true;
				sb.append(line);
			}
			wr.close();
			rd.close();
			if (validaResposta && !result)
				s = null;
			else {
				online = true;
				s = sb.toString();
			}
		} catch (Exception e) {
			online = false;
			throw e;
		}
		return s;
	}
	
	/**
	 * Cuts the name at the first dot, so "fase1.txt" looks up "fase1".
	 */
	public static InputStream obterRawStream(String nome) throws Exception{
		if (nome.indexOf(".")!=-1)
			nome = nome.substring(0,nome.indexOf(".")); // retirar a extensao do nome
		int res = obterRawResource(nome);
		return Ambiente.cont.getResources().openRawResource(res);
	}
	
	/**
	 * Lowercases the name before lookup, so "Fase1.TXT" resolves "fase1".
	 */
	public static String obterRawString(String nome) throws Exception{
		return convertStreamToString(obterRawStream(nome.toLowerCase()));
	}
	
	// The system property rgl4com.servidor (e.g. http://127.0.0.1:PORT/), when set, is read in place
	// of both base URLs.
	private static String baseURLFiles = "https://servidor.example/";
	private static String baseURLService = "https://servidor.example/";

	/**
	 * Prefixes the text with "<ident>;EXEC=<id>;" and a newline, and always sends with reply
	 * validation.
	 */
	public static void enviarLog(String texto) throws Exception {
		enviaServidor("log", Estatisticas.getIdent()+";EXEC="+Estatisticas.idExecAtual+";\n"+texto);
	}
}
