/*
 * Default colours, text sizes and three banner width and height pairs for banner ads in this
 * package, plus gradient settings, a refresh value, the provider label and the ad type strings.
 */
package com.airpush.android;

import android.graphics.Color;

interface BannerConstatnts {

	public static final int BACKGROUND_COLOR_DEFAULT = Color.TRANSPARENT;

	int TEXT_COLOR_DEFAULT = Color.WHITE;
	int TEXT_SIZE_DEFAULT = 15;
	int TEXT_SIZE_PROVIDER = 10;

	int BANNER_WIDTH_TABLET = 728;
	int BANNER_HEIGHT_TABLET = 90;

	int BANNER_WIDTH_MOBILE = 468;
	int BANNER_HEIGHT_MOBILE = 60;

	int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;
	int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;

	double GRADIENT_STOP = 0.7375;

	/**
	 * Alpha on Android's 0 to 255 scale, so 127 is about half opaque.
	 */
	int GRADIENT_TOP_ALPHA = 127;

	int REFRESH_AD = 45;

	public static final String AD_PROVIDER_TEXT = "ad by Airpush";
	public static final String AD_TYPE_BAU = "BAU";
	public static final String AD_TYPE_BACC = "BACC";
	public static final String AD_TYPE_BACM = "BACM";

}
