/*
 * Keeps a table name for its subclasses and offers static helpers that read cursor columns by name
 * and end text with an HTML line break.
 */
package com.bririzo.helper.service;

import android.database.Cursor;

import com.bririzo.helper.entity.ContentEntity;
import com.bririzo.helper.util.StringUtil;

public class BaseContentService {
	private final String tableName;

	public BaseContentService(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public static String wrap(String s) {
		return wrapWithTitle(s, "");
	}

	// an empty text gives "", without its title
	public static String wrapWithTitle(String s, String title) {
		// Only the null-safe copy is tested; s itself is appended, so wrap("x") gives "x<br />"
		// and wrap(null) gives "".
		return StringUtil.safeString(s).equals("") ? "" : title + s + "<br />";
	}

	public static String buildTitleHtml(ContentEntity entry) {
		return wrap(entry.word);
	}
}
