/*
 * Holds one clinic name, set by the constructor and printed by toString.
 */
package com.ralvatro.asterams.utils;

public class HospitalCrdClnks {
	public String ClinkName;
	
	public HospitalCrdClnks(String ClinkName){
		this.ClinkName = ClinkName;
	}
	
	@Override
	public String toString() {
		return "HospitalCrdClnks [ClinkName=" + ClinkName + "]";
	}
}
