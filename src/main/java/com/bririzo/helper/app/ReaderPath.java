/*
 * Locates one book's files under a single folder and opens three things lazily, caching each: its
 * content database, the app's user database and its config. The content database stays null, and
 * is looked for again on every call, while content.db is absent. The user database is created with
 * its param and favorite tables on first use. The config is parsed once and kept even when reading
 * the file failed, so it then answers every mode as 0 for the life of this ReaderPath.
 */
package com.bririzo.helper.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The book folder and the user database. Nothing opens until asked, so a book copied in after
 * start-up is found.
 */
public class ReaderPath {
	private final Context context;
	private final File bookDir;
	private ReaderConfig config;
	private SQLiteDatabase contentDb;
	private SQLiteDatabase userDb;

	public ReaderPath(Context context, File bookDir) {
		this.context = context;
		this.bookDir = bookDir;
	}

	public String getBookKey() {
		return bookDir.getName();
	}

	// img src in the entry HTML is relative to it
	public String getResourcePath() {
		return bookDir.getPath() + "/";
	}

	public String getSoundPath(String word) {
		return getResourcePath() + "sound/" + word + ".mp3";
	}

	// null when the book has no content.db
	public SQLiteDatabase getContentDatabase() {
		File file = new File(bookDir, "content.db");
		// The exists check comes first so that openOrCreateDatabase never creates an empty
		// content.db inside the book folder.
		if (contentDb == null && file.exists()) {
			contentDb = SQLiteDatabase.openOrCreateDatabase(file.getPath(), "", null);
		}
		return contentDb;
	}

	public SQLiteDatabase getUserDatabase() {
		if (userDb == null) {
			File file = context.getDatabasePath("user.db");
			// Creates the databases folder first, since a fresh install may not have it yet.
			file.getParentFile().mkdirs();
			userDb = SQLiteDatabase.openOrCreateDatabase(file.getPath(), "", null);
			userDb.execSQL("create table if not exists param(key text primary key, value text)");
			userDb.execSQL("create table if not exists favorite(id integer primary key, key text, resid integer)");
		}
		return userDb;
	}

	public String getContentTable() {
		return getConfig().properties.getProperty("contentTable", "content");
	}

	public ReaderConfig getConfig() {
		if (config == null) {
			config = new ReaderConfig();
			try (InputStream in = new FileInputStream(new File(bookDir, "config.properties"))) {
				config.properties.load(in);
			} catch (IOException e) {
				Log.d("ReaderPath", "no config, every mode off: " + e);
			}
		}
		return config;
	}
}
