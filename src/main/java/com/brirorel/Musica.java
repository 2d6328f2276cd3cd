/*
 * Plays named audio clips through Android's MediaPlayer, keeping one player per clip name in
 * static maps and a sound switch persisted under the key "ligado". tocar posts its work to the UI
 * thread: the first call for a name loads the bytes, writes them to a temporary file and prepares
 * a player asynchronously, and onPrepared then applies the volume and starts it. Later calls
 * restart the prepared player. atualizarVolume reapplies the switch, and onPause and onResume
 * silence and restore it.
 */
package com.brirorel;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirorel.rgl4.rodando.Ambiente;
import com.brirorel.rgl4com.RGL4Com;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class Musica  implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private static Musica m;
	private static HashMap<String, MediaPlayerTocar> tocadores = new HashMap<String, MediaPlayerTocar>();
	/**
	 * Filled by the MediaPlayerTocar constructor, so the listener callbacks can find the record
	 * for the player they receive.
	 */
	private static HashMap<MediaPlayer, MediaPlayerTocar> infoDosTocadors = new HashMap<MediaPlayer, MediaPlayerTocar>();
	/**
	 * Set only in onPrepared; tocar restarts a stored player only after this holds true for it.
	 */
	private static HashMap<MediaPlayer, Boolean> preparado = new HashMap<MediaPlayer, Boolean>();
	/**
	 * Stays null until the first onPause, so an onResume before any pause changes nothing.
	 */
	private static Boolean ligadoPause = null;
	
	private static boolean ligado = true;	
	
	public static Musica obterInstancia(){
		if ( m == null ){
			m = new Musica();
		}
		
		return m;
	}
	
	private Musica(){
		try{
			String vol = Persistidor.ler("ligado");
			if ( vol!=null ){
				// Any positive number counts as on; a non-numeric value throws, is reported below
				// and leaves the default on.
				Musica.ligado = Integer.valueOf(vol) > 0;
				atualizarVolume();
			}
		}catch (Exception e) {
			ConcentradorDeExcessoes.adicionar( e );
		}
	}
	
	public boolean getSomLigado(){
		return ligado;
	}
	
	public void setSomLigado(boolean lig){
		ligado = lig;
		atualizarVolume();
		
		try{
			// A failed write is ignored; the switch and volumes are already applied in memory.
			Persistidor.gravar("ligado", ligado ? "1" : "0" );
		}catch (Exception e) {
		}
	}
	
	public void ligarSom(){
		setSomLigado(true);
	}
	
	public void desligarSom(){
		setSomLigado(false);
	}
	
	public synchronized void atualizarVolume(){
		Ambiente.implementacao().interceptarAtualizacaoDeVolume(ligado);
	    
		for ( String m: tocadores.keySet() ){
	    	MediaPlayerTocar mpt = tocadores.get(m);
	    	// Only players given an explicit volume are adjusted; those stored with -1 keep
	    	// whatever volume they had.
	    	if ( mpt.volume != -1 ){
	    		mpt.mp.setVolume( ligado ? mpt.volume : 0, ligado ? mpt.volume : 0);
	    	}
	    }
	}
	
	public synchronized void parar(String nome) throws Exception{
		MediaPlayerTocar mpt = tocadores.get( corrigeNomeMusica( nome ) );
		if ( mpt!=null && mpt.mp!=null )mpt.mp.stop();
		// A stopped player can't start again: the next tocar makes a new one.
		tocadores.remove( corrigeNomeMusica( nome ) );
	}
	
	public synchronized void tocar(String nome) throws Exception{
		tocar(nome, false, -1);
	}
	
	public synchronized void tocar(String nome, float volume) throws Exception{
		tocar(nome, false, volume);
	}
	
	public synchronized void tocar(String nome, boolean loop) throws Exception{
		tocar(nome, loop, -1);
	}
	
	public synchronized void tocar(final String nome_original, final boolean loop, final float volume) throws Exception {

		// The work runs later on the UI thread, so this returns before loading or playback, and
		// exceptions inside go to ConcentradorDeExcessoes rather than to the caller.
		Ambiente.cont.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				try{

					String nome = corrigeNomeMusica( nome_original );

					MediaPlayerTocar mpt = tocadores.get( nome );
					MediaPlayer mp = mpt!=null ? mpt.mp : null;
					if ( mpt==null || mp==null ){
						byte[] b;
						
						// In remote mode the bytes come from local storage, or are downloaded from
						// "audio/" plus the name and stored for next time; otherwise they come
						// from the raw stream.
						if ( Ambiente.implementacaoEstatica().carregarRemoto() ) {
							b = Persistidor.lerDados( nome );
							
							if ( b==null ){
								
								b = RGL4Com.baixarDados("audio/" + nome);
								
								Persistidor.gravarDados( nome, b );
								
							}
							
						}
						else {
	
							b=RGL4Com.getBytes( RGL4Com.obterRawStream( nome) );
							
						}
						
                        mp = criarMP(b, nome, loop);
						
						// The record is stored before prepareAsync so onPrepared finds it; its
						// loop and volume stay fixed, since replays use them and not this call's
						// arguments.
						tocadores.put( nome, new MediaPlayerTocar( mp, nome, loop, volume ) );
						
						mp.prepareAsync();		        	
	
					}else{
						
						Boolean bol = (preparado != null) ? preparado.get(mp) : null;
						
						// A player still preparing is left alone here; onPrepared starts it when
						// ready if sound is on.
						if ( bol!=null && bol ){
		                    mp.setLooping( mpt.loop );
		                    // Volume 0 when sound is off keeps the player running silently rather
		                    // than stopping it; volume -1 (none given) plays at the player's full 1.
		                    float vol = mpt.volume != -1 ? mpt.volume : 1;
		                    mp.setVolume( ligado ? vol : 0, ligado ? vol : 0 );
		                    mp.start();
						}
						
					}
				}catch (Exception e) {
					ConcentradorDeExcessoes.adicionar( e );
				}
			}
		});
	}
	
	private static String corrigeNomeMusica(String nome) {
		// "tema" becomes "tema.ogg" while "tema.mp3" is kept, so tocar and parar map both
		// spellings to one entry.
		return (nome.indexOf(".")==-1) ? nome+".ogg" : nome;
	}
	
	public static void tocarComAtrazo( final int tempo, final String nome, final boolean loop ){
		
		new Thread(){
			
			public void run() {
				
				try {
					
					// Sleeps on its own thread for tempo milliseconds, then plays only if sound is
					// on at that moment, passing 100 as the volume.
					Thread.sleep(tempo);

					if (Musica.obterInstancia().getSomLigado()) {
						Musica.obterInstancia().tocar(nome, loop, 100);
					}
					
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar( e );
				}
			}
			
		}.start();
	}
	
	// Grava o audio num arquivo temporario para o MediaPlayer ler pelo descritor
	private MediaPlayer criarMP(byte[] mp3SoundByteArray, String nome, boolean loop) throws Exception {
		Context cont = Ambiente.cont;
		
		// The name must have a dot; the prefix is the part before it, with "_som" so that it has the
		// three characters that createTempFile asks for.
		File tempMp3 = File.createTempFile( nome.substring(0, nome.indexOf(".")) + "_som", 
											nome.substring(nome.indexOf(".")+1),
                                            cont.getCacheDir());

		tempMp3.deleteOnExit();
		
		FileOutputStream fos = new FileOutputStream(tempMp3);
		fos.write(mp3SoundByteArray);
		fos.close();

        AudioManager amanager=(AudioManager)cont.getSystemService(Context.AUDIO_SERVICE);
        amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		FileInputStream fis = new FileInputStream(tempMp3);
		mediaPlayer.setDataSource(fis.getFD());
		fis.close();
		
		mediaPlayer.setLooping( loop );
		
		// All callbacks go to the singleton, which finds the clip's record through
		// infoDosTocadors.
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnInfoListener(this);
		
		return mediaPlayer;
	}
	
	@Override
	synchronized public void onPrepared(MediaPlayer mediaPlayer) {
		float volume = infoDosTocadors.get(mediaPlayer).volume;
		
		// Volume -1 means none was given; the player keeps its own.
		if ( volume != -1 ){
			mediaPlayer.setVolume(volume, volume);
		}
		
		if ( ligado ){
			mediaPlayer.start();
		}
		// Marked as prepared even when sound is off, so a later tocar can still start the player.
		preparado.put(mediaPlayer, true);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		
		MediaPlayerTocar tocar = infoDosTocadors.get(mediaPlayer);
		if ( tocar != null ) {
			String nome = tocar.nome;
		}
		
		// Returning false reports the error as not handled by this listener.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

		MediaPlayerTocar tocar = infoDosTocadors.get(mediaPlayer);
		if ( tocar != null ) {
			String nome = tocar.nome;
		}
		
		return false;
	}
	
    /**
     * Ties a player to its clip name, loop flag and volume, with -1 meaning none given; building
     * one registers it in infoDosTocadors.
     */
    class MediaPlayerTocar{
    	
    	MediaPlayer mp;
    	String nome;
    	
    	boolean loop;
    	float volume;
    	
    	public MediaPlayerTocar( MediaPlayer mp, String nome, boolean loop, float volume ) {
    		this.mp = mp;
    		this.nome = nome;
    		this.loop = loop;
    		this.volume = volume;
    		infoDosTocadors.put( mp, this );
    	}
    	
    }

	public void onPause() {
		
		ligadoPause = ligado;
		// Silenced without writing "0" to storage, so a process killed while paused starts as the
		// user left it.
		ligado = false;
		atualizarVolume();
		
	}
	
	public void onResume() {
		
		if ( ligadoPause != null ){
			// Restoring through setSomLigado reapplies the volumes and writes the value back to
			// storage.
			setSomLigado( ligadoPause );
		}
		
	}
}
