/*
 * Holds a Key and a display Value pair, with public fields plus getters and setters;
 * SpinnerDataAdapter shows only the Value.
 */
package com.ralvatro.asterams.utils;

public class SpinnerData {
	public String Key;
	public String Value;
	
	public SpinnerData(String id, String value)
	{
		this.Key=id;
		this.Value =value;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String id) {
		this.Key = id;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		this.Value = value;
	}
}
