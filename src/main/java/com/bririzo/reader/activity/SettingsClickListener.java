/*
 * Opens the settings screen from the clicked view's own context.
 */
package com.bririzo.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	SettingsClickListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		// The page applies the settings when it resumes.
		Context context = view.getContext();
		// The settings screen is a separate activity, so the reading page pauses and runs onResume
		// on return.
		context.startActivity(new Intent(context, SettingsActivity.class));
	}
	
}
