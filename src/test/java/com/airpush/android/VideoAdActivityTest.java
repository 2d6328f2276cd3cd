/*
 * Robolectric tests of the video ad activity. One walks it from launch through playback to stop.
 * The other checks that touching the video surface opens the click-through address and ends the
 * activity. Playback is simulated by registering media info for the data source before initAd.
 * Private fields are read by reflection to reach the player and the surface view.
 */
package com.airpush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {

	@Test
	public void opensPlaysAndFinishes() throws Exception {
		// The manifest declares it and the framework can create it by name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class);
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		assertTrue(new Instrumentation().newActivity(getClass().getClassLoader(), VideoAdActivity.class.getName(), intent) instanceof VideoAdActivity);
		// setup() runs create, start and resume, so the checks below see the activity as shown on
		// screen.
		VideoAdActivity a = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Launching shows a progress dialog, which stays up until the video is prepared.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading....", shadowOf(dialog).getMessage().toString());

		a.resizeAd(640, 360, "");
		// Robolectric's player needs info for the data source, here 5000 ms long with no
		// preparation delay, so that preparing it can succeed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		a.initAd(320, 240, "normal", 0, "ad.mp4", "");
		MediaPlayer mp = ReflectionHelpers.getField(a, "mediaPlayer");
		ShadowMediaPlayer player = shadowOf(mp);
		// The activity is its own prepared and completion listener, and it plays on the music
		// stream.
		assertSame(a, player.getOnPreparedListener());
		assertSame(a, player.getOnCompletionListener());
		assertEquals(AudioManager.STREAM_MUSIC, player.getTheAudioStreamType());
		SurfaceView surface = ReflectionHelpers.getField(a, "surfaceView");
		// The surface view is registered as a callback of its own holder and sits in the
		// activity's window.
		assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(surface));
		assertSame(a.getWindow().getDecorView().getRootView(), surface.getRootView());
		a.onVideoSizeChanged(mp, 640, 360);

		// Running the queued main-thread work delivers the prepared callback, which dismisses the
		// dialog and starts playback.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(mp.isPlaying());

		// Pause and resume map to the PAUSED and STARTED player states. Stopping ends the player
		// and finishes the activity.
		a.pauseAd();
		assertEquals(State.PAUSED, player.getState());
		a.resumeAd();
		assertEquals(State.STARTED, player.getState());
		a.stopAd();
		assertEquals(State.END, player.getState());
		assertTrue(a.isFinishing());
	}

	@Test
	public void touchOpensTheClickThroughPage() throws Exception {
		// The click-through address reaches the activity as an intent extra under
		// IVastConstant.CLICK_THROUGH.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class).putExtra(IVastConstant.CLICK_THROUGH, "https://example.com/ad");
		VideoAdActivity a = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		a.initAd(320, 240, "normal", 0, "ad.mp4", "");
		SurfaceView surface = ReflectionHelpers.getField(a, "surfaceView");
		// A single ACTION_DOWN at (10,10) is enough: the touch is consumed and a VIEW intent for
		// that address is started.
		assertTrue(surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/ad", opened.getDataString());
		assertTrue(a.isFinishing());
	}
}
