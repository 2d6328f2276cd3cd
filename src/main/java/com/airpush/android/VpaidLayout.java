/*
 * Full-screen RelativeLayout that builds parts of the ad's on-screen layout from a VastXmlParser.
 * The constructor records the context, the parser and the display density, and sizes the layout to
 * match its parent. iconLayout returns a horizontal row holding the ad icon and the ad title, with
 * sizes converted from dp to pixels using the stored density. When a click-through address is
 * given, tapping the icon opens it. bottomLayout returns null.
 */
package com.airpush.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VpaidLayout extends RelativeLayout{
	private VastXmlParser vastXmlParser;
	private Context context;
	private final float scale;
	/**
	 * View IDs given to the created children so callers can find them with findViewById; in this
	 * class only the icon layout, icon image and title IDs are assigned.
	 */
	public final int ID_ICON_LAYOUT = 101;
	public final int ID_ICON_IMAGE_VIEW= 102;
	public final int ID_AD_SYSTEM_TEXT_VIEW = 103;
	public final int ID_AD_TITLE_TEXT_VIEW= 104;
	public final int ID_ADVERTISER_TEXT_VIEW = 105;
	public final int ID_DESCRIPTION_TEXT_VIEW = 106;
	public final int ID_PLAY_BUTTON = 107;
	public final int ID_MUTE_BUTTON = 108;

	public VpaidLayout(Context context, VastXmlParser vastXmlParser) throws NullPointerException, Exception {
		super(context);
		this.context = context;
		this.vastXmlParser = vastXmlParser;
		// Pixels per dp, used by every size below.
		scale = context.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(relativeParams);
	}

	LinearLayout iconLayout(Bitmap iconBitmap, final String iconClickThru) throws NullPointerException {
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setId(ID_ICON_LAYOUT);
		// 75 dp high; a density of 1.5 gives 112 px, and the margins below 5 * 1.5 = 7 px.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(scale * 75));
		iconLayout.setLayoutParams(iconLayoutParams);
		
		ImageView iconImageView = new ImageView(context);
		iconImageView.setId(ID_ICON_IMAGE_VIEW);
		// Square icon of 75 dp on each side; at density 2.0 that is 150 by 150 px, with a 10 px
		// left margin.
		LinearLayout.LayoutParams iconImageParams = new LinearLayout.LayoutParams((int)(scale * 75), (int)(scale * 75));
		iconImageParams.leftMargin = (int) (5 * scale);
		iconImageParams.gravity = Gravity.CENTER_VERTICAL;
		iconImageView.setLayoutParams(iconImageParams);
		iconImageView.setImageBitmap(iconBitmap);
		// A null or empty click-through leaves the icon without a listener, so tapping it does
		// nothing.
		if(iconClickThru != null && !iconClickThru.equals("")){
			iconImageView.setClickable(true);
			iconImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(iconClickThru));
					// A new task is needed whenever context is not an Activity, since an Activity
					// cannot be started from such a context without it.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(i);
				}
			});
		}
		iconLayout.addView(iconImageView);
		
		TextView titleTxtView = new TextView(context);
		LinearLayout.LayoutParams txtViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtViewParams.leftMargin = (int)(5 * scale);
		titleTxtView.setLayoutParams(txtViewParams);
		// Set after setLayoutParams but on the same params object, so the gravity still takes
		// effect at layout.
		txtViewParams.gravity = Gravity.CENTER_VERTICAL;
		titleTxtView.setId(ID_AD_TITLE_TEXT_VIEW);
		titleTxtView.setSingleLine();
		titleTxtView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		// The title comes from the parser; the row holds no other text.
		titleTxtView.setText(vastXmlParser.getAdTitle());
		iconLayout.addView(titleTxtView);
						
		return iconLayout;
	}
	
	/**
	 * Always null, so any caller has to check the result before adding it to a view.
	 */
	LinearLayout bottomLayout(){
		
		return null ;
	}
	
}
