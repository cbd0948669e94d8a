package com.bririzo.helper.entity;

// num: the number of entries under a label row's key
public class AppendEntity {
	public String key;
	public String content;
	public int num;
}
