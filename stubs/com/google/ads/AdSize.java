package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdSize, which is not available here: the
 * size of a banner in density-independent pixels.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
