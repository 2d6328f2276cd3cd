/*
 * Abstract activity base for ads driven through VPAID-style calls. Subclasses supply the player
 * controls (init, start, stop, skip, pause, resume, resize) as package-private abstract methods.
 * This class holds the ad's property values behind plain getters and setters and answers the
 * version handshake. dispatchEvent passes only AdLoaded on to sendEventData; every other event
 * does nothing.
 */
package com.airpush.android;

import android.app.Activity;

/*
 * VPAID (Video Player-Ad Interface Definition) – standard used for interactive or in-stream video ads
 */

abstract class Vpaid extends Activity{
	/**
	 * Event names that dispatchEvent switches on; AdStarted, AdStopped, AdSizeChange,
	 * AdVideoStart, AdClickThru and AdUserAcceptInvitation have no case of their own and fall to
	 * default.
	 */
	enum VpaidEnum {
		AdLoaded,
		AdStarted,
		AdStopped,
		AdSkipped,
		AdSkippableStateChange,
		AdSizeChange,
		AdLinearChange,
		AdDurationChange,
		AdExpandedChange,
		/**
		 * Still has its own case in dispatchEvent despite the annotation.
		 */
		@Deprecated
		AdRemainingTimeChange,
		AdVolumeChange,
		AdImpression,
		AdVideoStart,
		AdVideoFirstQuartile,
		AdVideoMidpoint,
		AdVideoThirdQuartile,
		AdVideoComplete,
		AdClickThru,
		AdInteraction,
		AdUserAcceptInvitation,
		AdUserMinimize,
		AdUserClose,
		AdPaused,
		AdPlaying,
		AdLog,
		AdError;
	}
	// Ad properties
	private boolean adLinear;
	private int adWidth;
	private int adheight;
	private boolean adExpanded;
	private boolean adSkippableState;
	private int adRemainingTime;
	private int adDuration;
	private int adVolume;
	private boolean adIcons;

	/**
	 * Accessors store and return values without checks, and nothing in this class reads the fields
	 * itself.
	 */
	public boolean isAdLinear() {
		return adLinear;
	}
	public void setAdLinear(boolean adLinear) {
		this.adLinear = adLinear;
	}
	public int getAdWidth() {
		return adWidth;
	}
	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}
	public int getAdheight() {
		return adheight;
	}
	public void setAdheight(int adheight) {
		this.adheight = adheight;
	}
	public boolean isAdExpanded() {
		return adExpanded;
	}
	public void setAdExpanded(boolean adExpanded) {
		this.adExpanded = adExpanded;
	}
	public boolean isAdSkippableState() {
		return adSkippableState;
	}
	public void setAdSkippableState(boolean adSkippableState) {
		this.adSkippableState = adSkippableState;
	}
	public int getAdRemainingTime() {
		return adRemainingTime;
	}
	public void setAdRemainingTime(int adRemainingTime) {
		this.adRemainingTime = adRemainingTime;
	}
	public int getAdDuration() {
		return adDuration;
	}
	public void setAdDuration(int adDuration) {
		this.adDuration = adDuration;
	}
	public int getAdVolume() {
		return adVolume;
	}
	public void setAdVolume(int adVolume) {
		this.adVolume = adVolume;
	}
	public boolean isAdIcons() {
		return adIcons;
	}
	public void setAdIcons(boolean adIcons) {
		this.adIcons = adIcons;
	}
	
	/**
	 * Returns the fixed string 2.0 whatever version the player reports.
	 */
	String handshakeVersion(String playerVPAIDVersion) {
		return "2.0";
	}

	/**
	 * The parser argument is not read by any case, and AdLoaded passes null as its event data.
	 */
	void dispatchEvent(VastXmlParser event, VpaidEnum events) {
		switch (events) {
		case AdLoaded:
			sendEventData(null);
			break;
		case AdVolumeChange:
			break;
		case AdSkipped:
			break;
		case AdSkippableStateChange:
			break;
		case AdRemainingTimeChange:
			break;
		case AdPaused:
			break;
		case AdPlaying:
			break;
		case AdImpression:
			break;
		case AdLinearChange:
			break;
		case AdExpandedChange:
			break;
		case AdDurationChange:
			break;
		case AdVideoFirstQuartile:
			break;
		case AdVideoMidpoint:
			break;
		case AdVideoThirdQuartile:
			break;
		case AdVideoComplete:
			break;
		case AdInteraction:
			break;
		case AdUserClose:
			break;
		case AdUserMinimize:
			break;
		case AdLog:
			break;
		case AdError:
			break;
		default:
			break;
		}

	}

	private void sendEventData(String event) {

	}

	/**
	 * VideoAdActivity calls stopAd, startAd and resizeAd itself from its player and surface
	 * listeners.
	 */
	abstract void resizeAd(int width, int height, String viewMode);
	
	abstract void startAd();

	abstract void stopAd();

	abstract void skipAd();

	abstract void pauseAd();

	abstract void resumeAd();

	/**
	 * In VideoAdActivity, creativeData is handed straight to the player as its data source, and
	 * width and height become the surface size.
	 */
	abstract void initAd(int width, int height, String viewMode, int desiredBitrate, String creativeData, String environmentVars);
}
