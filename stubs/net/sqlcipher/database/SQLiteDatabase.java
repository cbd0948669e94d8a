package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for SQLCipher, served only with native libraries that no JVM loads: it hands on to
 * Android's SQLite and encrypts nothing (an empty password, a plain database, as in SQLCipher).
 */
public class SQLiteDatabase {

	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	public static void loadLibs(Context context) {
		// nothing to load: Android's SQLite is built in
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}
}
