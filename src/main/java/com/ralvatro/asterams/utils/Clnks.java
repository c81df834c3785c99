/*
 * Clinic record of an ID and a name, set directly or through the two-argument constructor;
 * toString labels it HospitalCrdClnks.
 */
package com.ralvatro.asterams.utils;

public class Clnks {
	public String CLID;
	public String ClName;
	
	public Clnks(){}
	
	public Clnks(String CLID, String ClName){
		this.CLID = CLID;
		this.ClName = ClName;
	}
	
	@Override
	public String toString() {
		return "HospitalCrdClnks [CLID=" + CLID
				+ ", ClName=" + ClName + "]";
	}
}
