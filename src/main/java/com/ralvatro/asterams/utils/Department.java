/*
 * Department record of an ID and a name; toString prints them under the HospitalCrdClnks label.
 */
package com.ralvatro.asterams.utils;

public class Department {
	public String DepId;
	public String DepName;
	
	public Department(){}
	
	public Department(String DepId, String DepName){
		this.DepId = DepId;
		this.DepName = DepName;
	}
	
	@Override
	public String toString() {
		return "HospitalCrdClnks [DepId=" + DepId
				+ ", DepName=" + DepName + "]";
	}
}
