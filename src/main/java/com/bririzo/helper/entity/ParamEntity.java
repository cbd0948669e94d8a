/*
 * A key and value row of the user database's param table.
 */
package com.bririzo.helper.entity;

public class ParamEntity {
	public String key;
	public String value;
}
