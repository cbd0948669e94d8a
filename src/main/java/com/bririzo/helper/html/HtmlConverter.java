package com.bririzo.helper.html;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import java.io.File;

public final class HtmlConverter {

	// each img src is loaded from resourcePath; with no such file there is no picture
	public static Spanned toSpanned(String html, String resourcePath, Activity activity) {
		return Html.fromHtml(html, source -> {
			File file = new File(resourcePath + source);
			if (!file.exists()) {
				return null;
			}
			Drawable picture = new BitmapDrawable(activity.getResources(), file.getPath());
			picture.setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
			return picture;
		}, null);
	}
}
