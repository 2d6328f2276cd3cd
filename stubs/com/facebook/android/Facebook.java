package com.facebook.android;

/**
 * Stand-in for the legacy Facebook Android SDK's com.facebook.android.Facebook, which is not
 * available here. Only the nested listener type that Ambiente hands out is used.
 */
public class Facebook {

	/**
	 * Empty here, unlike the SDK's listener, which declares the dialog callbacks.
	 */
	public interface DialogListener {
	}
}
