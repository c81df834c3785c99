/*
 * Plain record of text fields for a person's application, covering contact, address, company and
 * insurance details; toString prints all of them under the label OnlineAppln.
 */
package com.ralvatro.asterams.utils;

public class Appln {
	public String Name;
	public String MobileNo;
	public String EmailID;
	public String QatarID;
	public String Location;
	public String Address;
	public String CompanyName;
	public String Insured;
	public String InsurenceDetails;
	public String Salutation;
	
	@Override
	public String toString() {
		return "OnlineAppln [Name=" + Name + ", MobileNo=" + MobileNo
				+ ", EmailID=" + EmailID + ", QatarID=" + QatarID
				+ ", Location=" + Location + ", Address=" + Address
				+ ", CompanyName=" + CompanyName + ", Insured=" + Insured
				+ ", InsurenceDetails=" + InsurenceDetails + ", Salutation="
				+ Salutation + "]";
	}
}
