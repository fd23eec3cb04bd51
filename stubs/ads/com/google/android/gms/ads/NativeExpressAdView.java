/*
 * Stand-in for the ad service's NativeExpressAdView (the service is not rebuilt here): a plain,
 * empty view that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    /**
     * Ignores the layout's ad size and unit id attributes, which the real view reads.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
