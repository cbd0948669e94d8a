package com.bririzo.helper.entity;

// key: the book; resId: the entry's id
public class FavoriteEntity {
	public static final String TABLE_NAME = "favorite";

	public int id;
	public String key;
	public int resId;
}
