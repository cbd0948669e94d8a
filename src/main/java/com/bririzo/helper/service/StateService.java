/*
 * Stores string parameters in the user database's param table and builds typed page-index
 * accessors on it. Each index is written as decimal text under the book key joined to a fixed
 * suffix, and read back with Integer.parseInt. A getter therefore finds only what the saver with
 * the same suffix wrote. Label indexes add the level and the label to the key, keeping one
 * position per label at each level.
 */
package com.bririzo.helper.service;

import android.database.Cursor;

import com.bririzo.helper.entity.ParamEntity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The param table of the user database. Page indexes are kept per book and kind, 0 when never saved.
 */
public final class StateService {

	public static ParamEntity getParam(SQLiteDatabase db, String key) {
		Cursor cursor = db.rawQuery("select value from param where key = ?", new String[]{key});
		ParamEntity param = null;
		// With no row, null is returned, which callers read as never saved.
		if (cursor.moveToNext()) {
			param = new ParamEntity();
			param.key = key;
			param.value = cursor.getString(0);
		}
		cursor.close();
		return param;
	}

	public static void saveParam(SQLiteDatabase db, String key, String value) {
		// key is the table's primary key, so replace overwrites an earlier value instead of adding
		// a second row.
		db.execSQL("insert or replace into param(key, value) values(?, ?)", new Object[]{key, value});
	}

	private static int getIndex(SQLiteDatabase db, String key) {
		ParamEntity param = getParam(db, key);
		// A stored value that is not a whole number throws NumberFormatException.
		return param == null ? 0 : Integer.parseInt(param.value);
	}

	public static int getContentIndex(SQLiteDatabase db, String bookKey) {
		return getIndex(db, bookKey + "CONTENT_INDEX");
	}

	public static void saveContentIndex(SQLiteDatabase db, String bookKey, int index) {
		saveParam(db, bookKey + "CONTENT_INDEX", "" + index);
	}

	public static int getLabel1Index(SQLiteDatabase db, String bookKey) {
		return getIndex(db, bookKey + "LABEL1_INDEX");
	}

	public static void saveLabel1Index(SQLiteDatabase db, String bookKey, int index) {
		saveParam(db, bookKey + "LABEL1_INDEX", "" + index);
	}

	public static int getLabel2Index(SQLiteDatabase db, String bookKey) {
		return getIndex(db, bookKey + "LABEL2_INDEX");
	}

	public static void saveLabel2Index(SQLiteDatabase db, String bookKey, int index) {
		saveParam(db, bookKey + "LABEL2_INDEX", "" + index);
	}

	public static int getPointIndex(SQLiteDatabase db, String bookKey) {
		return getIndex(db, bookKey + "POINT_INDEX");
	}

	public static void savePointIndex(SQLiteDatabase db, String bookKey, int index) {
		saveParam(db, bookKey + "POINT_INDEX", "" + index);
	}

	public static int getFavoriteIndex(SQLiteDatabase db, String bookKey) {
		return getIndex(db, bookKey + "FAVORITE_INDEX");
	}

	public static void saveFavoriteIndex(SQLiteDatabase db, String bookKey, int index) {
		saveParam(db, bookKey + "FAVORITE_INDEX", "" + index);
	}

	public static int getLabelIndex(SQLiteDatabase db, String bookKey, String label, int level) {
		// For bookKey "book", label "A" and level 2, the key is "bookLABEL_INDEX2_A".
		return getIndex(db, bookKey + "LABEL_INDEX" + level + "_" + label);
	}

	public static void saveLabelIndex(SQLiteDatabase db, String bookKey, String label, int index, int level) {
		saveParam(db, bookKey + "LABEL_INDEX" + level + "_" + label, "" + index);
	}
}
