/*
 * Stand-in for the ad library's banner view, written for this project: no ad service is reached.
 * It is a plain solid placeholder that shows where the banner sits. loadAd(AdRequest) loads an
 * ad, destroy() releases the view.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.rgb(0xB0, 0xBE, 0xC5));
		this.setMinimumHeight(48);
	}

	/** Loads an ad for the request: the placeholder shows. */
	public void loadAd(AdRequest request) {
		this.loaded = true;
		this.invalidate();
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	/** Releases the view. */
	public void destroy() {
		this.loaded = false;
	}
}
