/*
 * Checks the row VpaidLayout builds for an ad icon from a parsed VAST document. It tests the row's
 * pixel size at low density, the title taken from that document, and that the icon opens its link
 * only when one is given.
 */
package com.airpush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpaidLayoutTest {

	@Test
	public void iconRowShowsTheTitleAndOpensTheLinkOnlyWhenThereIsOne() throws Exception {
		// Low density makes the dp-to-pixel rounding visible in the sizes asserted below.
		RuntimeEnvironment.setQualifiers("ldpi");
		Application app = RuntimeEnvironment.getApplication();
		// The layout reads its ad data from the vast.xml resource stored beside this class.
		VpaidLayout layout = new VpaidLayout(app, new VastXmlParser(getClass().getResourceAsStream("vast.xml")));
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		LinearLayout row = layout.iconLayout(icon, "https://example.com/ad");
		// 75 dp at a density of 0.75
		assertEquals(56, row.getLayoutParams().height);
		assertEquals(56, row.findViewById(layout.ID_ICON_IMAGE_VIEW).getLayoutParams().width);
		// The title is not passed to iconLayout; it comes from the parsed document.
		assertEquals("Dead House", ((TextView) row.findViewById(layout.ID_AD_TITLE_TEXT_VIEW)).getText().toString());
		assertTrue(row.findViewById(layout.ID_ICON_IMAGE_VIEW).performClick());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/ad", opened.getDataString());

		// With an empty link the image gets no click listener, so it is not clickable.
		ImageView bare = layout.iconLayout(icon, "").findViewById(layout.ID_ICON_IMAGE_VIEW);
		assertFalse(bare.isClickable());
	}
}
