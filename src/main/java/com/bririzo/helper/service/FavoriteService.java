/*
 * Counts one book's favorites in the user database; the constructor only records the favorite
 * table name for the base class.
 */
package com.bririzo.helper.service;

import android.database.Cursor;

import com.bririzo.helper.entity.FavoriteEntity;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteService extends BaseContentService {

	public FavoriteService() {
		super(FavoriteEntity.TABLE_NAME);
	}

	// the favourites of one book
	public static int count(SQLiteDatabase userDb, String bookKey) {
		Cursor cursor = userDb.rawQuery("select count(*) from favorite where key = ?", new String[]{bookKey});
		// A count query always yields one row, so the result is read without a check.
		cursor.moveToNext();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}
}
