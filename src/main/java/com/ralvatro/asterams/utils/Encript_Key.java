/*
 * Pair of a key string and a value string, both set by the constructor.
 */
package com.ralvatro.asterams.utils;

public class Encript_Key {
	public String key;
	public String value;
	public Encript_Key(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
