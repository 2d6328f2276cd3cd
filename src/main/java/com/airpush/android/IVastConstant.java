/*
 * Collects the string names used for a VAST video ad document, and its error codes, as interface
 * constants, so code in this package can refer to them by name instead of repeating literals.
 * Element names keep their capitalized spelling and attribute and event names keep lower camel
 * case, because XML names are case-sensitive and a changed letter would no longer match the
 * document. The groups follow the document's layout: element names first, then attributes of
 * MediaFile, Icon and Pricing, then values of a tracking event's event attribute, then numeric
 * error codes.
 */
package com.airpush.android;

/**
 * Declared without public, so its constants are visible only inside com.airpush.android; fields of
 * an interface are implicitly public, static and final even where those modifiers are left out.
 */
interface IVastConstant {
	
	/**
	 * Not an XML name, unlike the other strings in this interface.
	 */
	public static final String TAG  = "AirpushSDK";

	// xml element name
	public static final String VAST = "VAST";
	/**
	 * This is an attribute of the root VAST element rather than an element name; VERSION further
	 * down holds the same string.
	 */
	public static final String VAST_VERSION = "version";
	public static final String ID  = "id";
	public static final String AD = "Ad";
	public static final String INLINE  = "InLine";
	public static final String CREATIVES = "Creatives";
	public static final String CREATIVE = "Creative";
	public static final String LINEAR = "Linear";
	public static final String VIDEO_CLICKS= "VideoClicks";
	public static final String MEDIA_FILES = "MediaFiles";
	public static final String MEDIA_FILE = "MediaFile";
	public static final String ICON = "Icon";
	public static final String ICONS = "Icons";
	public static final String EXTENSIONS = "Extensions";
	
	/**
	 * From here the group mixes attribute names such as sequence and creativeType with element
	 * names such as ClickThrough.
	 */
	public static final String SEQUENCE = "sequence";
	public static final String CREATIVE_TYPE = "creativeType";
	public static final String CLICK_THROUGH = "ClickThrough";
	public static final String ICON_CLICK_THROUGH = "IconClickThrough";
	public static final String ICON_CLICKS = "IconClicks";
	public static final String AD_ID = "AdID";
	public static final String AD_SYSTEM = "AdSystem";
	public static final String AD_TITLE = "AdTitle";
	public static final String IMPRESSION = "Impression";
	public static final String ERROR = "Error";
	public static final String DURATION  = "Duration";
	public static final String TRACKING = "Tracking";
	public static final String CLICK_TRACKING = "ClickTracking";
	public static final String ICON_CLICK_TRACKING = "IconClickTracking";
	public static final String CUSTOM_CLICK = "CustomClick";
	public static final String DESCRIPTION = "Description";
	public static final String ADVERTISER = "Advertiser";
	public static final String PRICING = "Pricing";
	public static final String ICON_VIEW_TRACKING = "IconViewTracking";
	public static final String TRACKING_EVENTS = "TrackingEvents";
	public static final String AD_PARAMETERS = "AdParameters";
	public static final String STATIC_RESOURCE = "StaticResource";
	/**
	 * Matches the keyword of an XML CDATA section rather than an element name.
	 */
	public static final String CDATA = "CDATA";

	// mediaFile element
	public static final String API_FRAMEWORK = "apiFramework";
	public static final String MEDIA_FILE_TYPE = "type";
	/**
	 * Holds the same string as API_FRAMEWORK, so either constant matches the MediaFile attribute.
	 */
	public static final String MEDIA_FILE_API_FRAMEWORK = "apiFramework";
	public static final String MEDIA_FILE_BIT_RATE = "bitrate";
	public static final String MEDIA_FILE_MIN_BITRATE = "minBitrate";
	public static final String MEDIA_FILE_MAX_BITRATE = "maxBitrate";
	public static final String MEDIA_FILE_DELIVERY = "delivery";
	public static final String MEDIA_FILE_CODEC = "codec";
	public static final String MEDIA_FILE_SCALABLE = "scalable";
	public static final String MEDIA_FILE_MAINTAIN_ASPECT_RATIO = "maintainAspectRatio";

	// Icon element
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	/**
	 * Attribute names of the Icon element, used alongside HEIGHT and WIDTH.
	 */
	public static final String X_POSITION = "xPosition";
	public static final String Y_POSITION = "yPosition";	
	public static final String PROGRAM = "program";
	public static final String OFFSET = "offset";

	// Tracking Event
	public static final String EVENT = "event";
	/**
	 * These are values of a Tracking element's event attribute, whose name is EVENT above, not
	 * element names.
	 */
	public static final String EVENT_START = "start";
	public static final String EVENT_RESUME = "resume";
	public static final String EVENT_CREATIVE_VIEW = "creativeView";
	public static final String EVENT_MUTE = "mute";
	public static final String EVENT_UNMUTE = "unmute";
	public static final String EVENT_FIRST_QUARTILE = "firstQuartile";
	public static final String EVENT_MID_POINT = "midpoint";
	public static final String EVENT_THIRD_QUARTILE = "thirdQuartile";
	public static final String EVENT_COMPLETE = "complete";
	public static final String EVENT_PAUSE = "pause";
	public static final String EVENT_REWIND = "rewind";
	public static final String EVENT_FULL_SCREEN = "fullscreen";
	public static final String EVENT_EXPAND = "expand";
	public static final String EVENT_COLLAPSE = "collapse";
	public static final String EVENT_ACCEPT_INVITATION = "acceptInvitaion";
	public static final String EVENT_CLOSE = "close";

	// Pricing element
	public static final String PRICING_MODEL = "model";
	public static final String PRICING_CURRENCY = "currency";
	/**
	 * Same string as VAST_VERSION, so both constants match one attribute.
	 */
	public static final String VERSION = "version";
	/**
	 * Written all in lower case, so it matches only an attribute spelled exactly skipoffset.
	 */
	public static final String SKIP_OFF_SET = "skipoffset";
	
	/**
	 * Last string constant; each int constant after it holds the number in its own name, and all
	 * of them are declared together in one statement.
	 */
	public static final String SURVEY = "Servey";
	
	//Vast error code
	int 
	ERROR_CODE_100 				= 100,	ERROR_CODE_101 				= 101,
	ERROR_CODE_102 				= 102,	ERROR_CODE_200 				= 200,
	ERROR_CODE_201 				= 201,	ERROR_CODE_202 				= 202,
	ERROR_CODE_203 				= 203,	ERROR_CODE_300 				= 300,
	ERROR_CODE_301 				= 301,	ERROR_CODE_302 				= 302,
	ERROR_CODE_303 				= 303,	ERROR_CODE_400 				= 400,
	ERROR_CODE_401 				= 401,	ERROR_CODE_402 				= 402,
	ERROR_CODE_403 				= 403,	ERROR_CODE_405 				= 405,
	ERROR_CODE_500 				= 500,	ERROR_CODE_501 				= 501,
	ERROR_CODE_502 				= 502, 	ERROR_CODE_503 				= 503,
	ERROR_CODE_600 				= 600,	ERROR_CODE_601 				= 601,
	ERROR_CODE_602 				= 602,	ERROR_CODE_603 				= 603,
	ERROR_CODE_604 				= 604,	ERROR_CODE_900 				= 900,
	ERROR_CODE_901 				= 901;
	
	
}
