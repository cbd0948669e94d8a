package com.bririzo.helper.entity;

// a row of the content table; the two append keys are its label1 and label2
public class ContentEntity {
	public int id;
	public String word;
	public String detail;
	public int number;
	public String answer;
	public String analysis;
	public String firstAppendKey;
	public String secondAppendKey;
}
