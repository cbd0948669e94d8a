/*
 * Queries the content database's append table and turns its rows into AppendEntity objects or
 * HTML. Every query goes through one private reader, which returns an empty list when the book has
 * no content database, so callers then get null, "" or an empty list. Paged label rows also carry
 * how many content rows share their key, counted by a subquery on the configured content table.
 */
package com.bririzo.helper.service;

import android.database.Cursor;
import android.util.Log;

import com.bririzo.helper.app.SysData;
import com.bririzo.helper.entity.AppendEntity;
import com.bririzo.helper.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The append table of the content database: type 1 holds example sentences keyed by word, type 2 a
 * row per label1 value and type 3 a row per label2 value.
 */
public class AppendService extends BaseContentService {

	public AppendService(int dataType) {
		super("append");
	}

	public AppendEntity findByWord(SysData sysData, String word) {
		List<AppendEntity> appends = list(sysData, "select * from append where type = 1 and key = ? limit 1", word);
		return appends.isEmpty() ? null : appends.get(0);
	}

	/**
	 * Concatenates every matching row, each ending in a line break; a null key is queried as "",
	 * and no match gives "".
	 */
	public String buildAppendHtml(SysData sysData, int type, String key) {
		String html = "";
		for (AppendEntity append : list(sysData, "select * from append where type = ? and key = ?", "" + type,
				StringUtil.safeString(key))) {
			html += wrap(append.content);
		}
		return html;
	}

	// 11 label rows a page, each with num, the number of entries under its key
	public List<AppendEntity> listByPage(SysData sysData, int page, int type) {
		// Type 3 counts entries by label2 and any other type by label1; page 2 starts at row 22.
		String column = type == 3 ? "label2" : "label1";
		return list(sysData, "select a.*, (select count(*) from " + sysData.readerPath.getContentTable() + " c where c."
				+ column + " = a.key) num from append a where type = ? limit ?,11", "" + type, "" + page * 11);
	}

	public static String formatWithTitle(String content, String title) {
		String text = StringUtil.safeString(content);
		// Newlines become breaks: "a\nb" with title "T: " gives "T: a<br />b<br />".
		return text.equals("") ? "" : title + text.replace("\n", "<br />") + "<br />";
	}

	private static List<AppendEntity> list(SysData sysData, String sql, String... args) {
		List<AppendEntity> appends = new ArrayList<AppendEntity>();
		SQLiteDatabase db = sysData.readerPath.getContentDatabase();
		if (db == null) {
			return appends;
		}
		Log.d("AppendService", sql);
		Cursor cursor = db.rawQuery(sql, args);
		// The non-paged queries select no num column, so getColumnIndex gives -1 and num stays 0.
		int num = cursor.getColumnIndex("num");
		while (cursor.moveToNext()) {
			AppendEntity append = new AppendEntity();
			append.key = getString(cursor, "key");
			append.content = getString(cursor, "content");
			append.num = num < 0 ? 0 : cursor.getInt(num);
			appends.add(append);
		}
		cursor.close();
		return appends;
	}
}
