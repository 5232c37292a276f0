package com.jaldaza.codescanner.Supports;

/**
 * One named value: a column of a row for DB.Insert, or a field of a POST form for Https.
 */
public class KeyValue {

	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
