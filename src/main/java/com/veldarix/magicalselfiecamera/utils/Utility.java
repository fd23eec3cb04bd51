/*
 * Holds shared static helpers: one DisplayImageOptions used by every image load, and typeface
 * setters that use only platform fonts.
 */
package com.veldarix.magicalselfiecamera.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Fonts of the screens and the options the saved pictures load with. No font file ships with the
 * app, so the platform's typefaces are used, the header in bold.
 */
public class Utility {

	/**
	 * Public and mutable, so a change here affects every screen that loads images with it.
	 */
	public static DisplayImageOptions options = DisplayImageOptions.createSimple();

	public static void setFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT);
	}

	public static void setHeaderFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static void setHeaderFont(Activity activity, int viewId) {
		// The view found must be a TextView. findViewById's generic result is cast at this call,
		// so any other view type throws ClassCastException.
		setHeaderFont(activity, activity.findViewById(viewId));
	}
}
