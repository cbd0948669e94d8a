/*
 * Reads entries from a content table whose name the caller supplies, mapping each row into a
 * ContentEntity. Every lookup builds its SQL and hands it to one private reader. Single-entry
 * lookups keep the first row, so an index past the end gives null. The total is counted in the
 * content database once and then served from the user database's param table under the book key.
 */
package com.bririzo.helper.service;

import android.database.Cursor;
import android.util.Log;

import com.bririzo.helper.entity.ContentEntity;
import com.bririzo.helper.entity.ParamEntity;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The entries of the content table. A null content database gives null, an empty list or 0.
 */
public class ContentService extends BaseContentService {

	public ContentService(int dataType, String tableName) {
		super(tableName);
	}

	public ContentEntity getByIndex(SQLiteDatabase db, int index) {
		// index counts from 0: index 5 becomes "limit 5,1", which skips five rows and returns the
		// sixth.
		return first(list(db, "select * from " + getTableName() + " limit ?,1", "" + index));
	}

	public ContentEntity getById(SQLiteDatabase db, int id) {
		return first(list(db, "select * from " + getTableName() + " where id = ?", "" + id));
	}

	// row index of the entries whose label1 (level 1) or label2 (level 2) is label
	public ContentEntity getByLabel(SQLiteDatabase db, int index, String label, int level) {
		String column = level == 2 ? "label2" : "label1";
		return first(list(db, "select * from " + getTableName() + " where " + column + " = ? limit ?,1", label, "" + index));
	}

	// 11 entries a page
	public List<ContentEntity> listByPage(SQLiteDatabase db, int page) {
		// Page 0 covers rows 0 to 10 and page 1 rows 11 to 21.
		return list(db, "select * from " + getTableName() + " limit ?,11", "" + page * 11);
	}

	// the entry count is cached in the user database, as the label counts are
	public int count(SQLiteDatabase contentDb, String bookKey, SQLiteDatabase userDb) {
		if (contentDb == null) {
			return 0;
		}
		// The key joins the book key and a suffix, e.g. bookTOTAL_NUM, so each book has its own
		// count; once saved, it is returned without querying the table.
		ParamEntity cached = StateService.getParam(userDb, bookKey + "TOTAL_NUM");
		if (cached != null) {
			return Integer.parseInt(cached.value.trim());
		}
		Cursor cursor = contentDb.rawQuery("select count(*) from " + getTableName(), null);
		// count(*) always yields exactly one row, so the cursor is read without checking
		// moveToNext.
		cursor.moveToNext();
		int num = cursor.getInt(0);
		cursor.close();
		StateService.saveParam(userDb, bookKey + "TOTAL_NUM", String.valueOf(num));
		return num;
	}

	// the question without its answers
	public static String buildQuestionHtml(ContentEntity entry) {
		return buildTitleHtml(entry);
	}

	private static ContentEntity first(List<ContentEntity> entries) {
		return entries.isEmpty() ? null : entries.get(0);
	}

	private static List<ContentEntity> list(SQLiteDatabase db, String sql, String... args) {
		List<ContentEntity> entries = new ArrayList<ContentEntity>();
		if (db == null) {
			return entries;
		}
		Log.d("ContentService", sql);
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			ContentEntity entry = new ContentEntity();
			entry.id = cursor.getInt(cursor.getColumnIndex("id"));
			entry.word = getString(cursor, "word");
			entry.detail = getString(cursor, "detail");
			entry.number = cursor.getInt(cursor.getColumnIndex("number"));
			entry.answer = getString(cursor, "answer");
			entry.analysis = getString(cursor, "analysis");
			entry.firstAppendKey = getString(cursor, "label1");
			entry.secondAppendKey = getString(cursor, "label2");
			entries.add(entry);
		}
		cursor.close();
		return entries;
	}
}
