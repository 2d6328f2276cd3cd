// Stand-in for the Airpush SDK's VastXmlParser (not in the tree): reads the ad title from the VAST
// XML document it is given, with the Android XML pull parser. Only the members the callers use.
package com.airpush.android;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

class VastXmlParser {

	private String adTitle;

	VastXmlParser(InputStream vast) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(vast, null);
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && adTitle == null; e = parser.next()) {
			if (e == XmlPullParser.START_TAG && IVastConstant.AD_TITLE.equals(parser.getName()))
				adTitle = parser.nextText().trim();
		}
	}

	String getAdTitle() {
		return adTitle;
	}
}
