/*
 * Serves as the Application: onCreate records the instance and builds the book's ReaderPath. The
 * static getters read the default shared preferences through that instance, so none may run before
 * onCreate. Boolean settings come back as 1 or 0, colours and sizes are parsed from stored
 * strings, and two static counters track page views for pacing ads.
 */
package com.bririzo.helper.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The application: the book's paths, and the settings that the settings screen writes.
 */
public class SysData extends Application {
	public static int totalPageViews;
	public static int pageViews;

	private static SysData instance;

	public ReaderPath readerPath;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The SQLCipher native libraries must be loaded before ReaderPath opens any database.
		SQLiteDatabase.loadLibs(this);
		readerPath = new ReaderPath(this, new File(getFilesDir(), "book"));
	}

	private static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	private static int getFlag(String key, boolean defaultValue) {
		return settings().getBoolean(key, defaultValue) ? 1 : 0;
	}

	// 1 when answers are hidden
	public static int getLockState() {
		return getFlag("lockState", false);
	}

	public static int getTextColor() {
		return Color.parseColor(settings().getString("textColor", "#000000"));
	}

	public static float getTextSize() {
		return Float.parseFloat(settings().getString("textSize", "18"));
	}

	public static int getBackgroundColor() {
		return Color.parseColor(settings().getString("backgroundColor", "#FFFFFF"));
	}

	public static int getShowExamples() {
		return getFlag("showExamples", true);
	}

	public static int getAutoPlay() {
		return getFlag("autoPlay", false);
	}

	// no purchase removes the ads in this app
	public static boolean isAdEnabled() {
		return true;
	}

	// true once every 10 page views
	public static boolean shouldShowAd() {
		// Fires at 10 or more and resets, so with pageViews at 12 the call returns true and leaves
		// 0.
		if (isAdEnabled() && pageViews >= 10) {
			pageViews = 0;
			return true;
		}
		return false;
	}
}
