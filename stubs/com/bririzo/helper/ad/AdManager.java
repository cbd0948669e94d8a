package com.bririzo.helper.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the ad network, which is not rebuilt: a load is only marked done, and no ad shows.
 */
public final class AdManager {
	private static boolean loaded;

	public static void loadAd() {
		Log.d("AdManager", "ad load asked");
		loaded = true;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	// no ad here, so the image stays hidden
	public static void bindAdImage(ImageView image, Activity activity) {
		image.setVisibility(View.GONE);
	}
}
