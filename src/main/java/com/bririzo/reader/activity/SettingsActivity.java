package com.bririzo.reader.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bririzo.helper.R;

/**
 * The settings that SysData reads; the reading page applies them when it resumes.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
