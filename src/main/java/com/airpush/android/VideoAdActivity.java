/*
 * Plays a full-screen landscape video ad through a MediaPlayer drawn on a SurfaceView, and
 * implements the Vpaid control methods. onCreate sets up the window and a loading dialog. initAd
 * builds the player and surface and starts preparing the video in the background, and onPrepared
 * then dismisses the dialog and starts playback. Completion, a player error, a failing pause or
 * resume, or a touch on the surface each end in stopAd, which releases the player and finishes the
 * activity. The surface's creation callback attaches the player's display.
 */
package com.airpush.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class VideoAdActivity extends Vpaid implements OnPreparedListener, OnCompletionListener, OnErrorListener, OnVideoSizeChangedListener {

	private final String TAG = "AirpushVast";
	private MediaPlayer mediaPlayer;
	private ProgressDialog dialog;
	private AdSurfaceView surfaceView;
	/**
	 * Starts true and is cleared only by normal completion or a tap, just before stopAd, which
	 * reads it to pick its log message.
	 */
	private boolean isErrorOccurred = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while setting up the window or dialog is swallowed and the activity carries
		// on; if it fails before the dialog is created, dialog stays null, which the null checks
		// in stopAd and onPrepared allow for.
		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The window feature has to be requested before any content is set, and setContentView
			// only happens later, in initAd.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The loading dialog stays up until onPrepared or stopAd dismisses it.
			dialog = ProgressDialog.show(this, null, "Loading....");			
		} catch (Exception e) {
		}
	}

	@Override
	void initAd(int width, int height, String viewMode, int desiredBitrate, String creativeData, String environmentVars) {
		// An existing player is reused if initAd runs again, and the listeners are registered with
		// this activity either way.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
 		
		// Each call replaces the content view with a new surface; the video only renders once
		// surfaceCreated hands that surface's holder to the player.
		surfaceView = new AdSurfaceView(this);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setFixedSize(width, height);
		setContentView(surfaceView);
		// creativeData is the address of the ad's video; onPrepared starts it.
		try {
			mediaPlayer.setDataSource(creativeData);
			// Returns at once, and the player later calls back onPrepared or onError.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			stopAd();
			e.printStackTrace();
		}
	}

	@Override
	void resizeAd(int width, int height, String viewMode) {
		if (surfaceView != null) {
			surfaceView.getHolder().setFixedSize(width, height);
		}
	}

	@Override
	void startAd() {
		
	}

	@Override
	void stopAd() {
		if (dialog != null)
			dialog.dismiss();
		// stop throws IllegalStateException when the player is in a state that does not allow it,
		// and catching it lets finish still run.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if(isErrorOccurred)
			Log.e(TAG, "Stopping ad an error is occurred.");
		else
			Log.e(TAG, "Error occurred.");
		// The activity closes whichever path reached stopAd.
		finish();
	}

	@Override
	void pauseAd() {
		// The player is paused only while it is playing; if its state makes the call throw, the ad
		// is stopped instead.
		try {
		if(mediaPlayer != null){
			if (mediaPlayer.isPlaying()) {
	 			mediaPlayer.pause();
	 		}
		}
		} catch (IllegalStateException e) {
			stopAd();
			e.printStackTrace();
		}
	}

	@Override
	void resumeAd() {
		try {
			if (mediaPlayer != null) {
		 		if (!mediaPlayer.isPlaying()) {
		 			mediaPlayer.start();
		 		}
			}
		} catch (IllegalStateException e) {
			stopAd();
			e.printStackTrace();
		} 	
	}

	@Override
	void skipAd() {		
		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The video's reported dimensions become the surface's fixed size.
		resizeAd(width, height, "");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "An error occurred while playing ad video." + " Error code: "	+ what);
		stopAd();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isErrorOccurred = false;
		stopAd();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Covers onCreate having failed before the dialog was shown.
		if (dialog != null)
			dialog.dismiss();
		if (mp != null)
			mp.start();
		startAd();
	}
	
	/**
	 * The empty override keeps the back key from closing the ad.
	 */
	@Override
	public void onBackPressed() {

	}
	
	/**
	 * Registers itself as its own holder's callback, so surface events reach the outer
	 * mediaPlayer.
	 */
	private class AdSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder holder;

		public AdSurfaceView(Context context) {
			super(context);
			holder = getHolder();
			holder.addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (holder != null)
				holder.setFixedSize(width, height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "Creating surface.");
			mediaPlayer.setDisplay(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
						
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result;
			// Only ACTION_DOWN is consumed. Other actions go to the default handling, and that
			// result is returned. The page opened is the ClickThrough extra of the opening intent, if any.
			if ((result = (event.getAction() == MotionEvent.ACTION_DOWN))) {
				if (getIntent().hasExtra(IVastConstant.CLICK_THROUGH)) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(IVastConstant.CLICK_THROUGH)));
					// Keeps the opened page out of the recent-apps list.
					i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);				
					startActivity(i);				
				}
				// Cleared before stopAd, so a tap takes the same log branch as normal completion.
				isErrorOccurred = false;
				stopAd();
			} else {
				result = super.onTouchEvent(event);
			}
			return result;
		}
	}
}
