/*
 * Card member record of ID, name, relationship code, Qid and card ID, and MemberAdapter turns the
 * relationship code into a label. toString prints Qid's value straight after CddCardId's, with no
 * separator.
 */
package com.ralvatro.asterams.utils;

public class HospitalCrdMembrs {
	public String ID;
	public String MembName;
	public String Relatnship;
	public String Qid;
	public String CddCardId;
	
	public HospitalCrdMembrs(){}
	
	public HospitalCrdMembrs(String ID, String MembName, String Relatnship, String Qid,String CddCardId){
		this.ID = ID;
		this.MembName = MembName;
		this.Relatnship = Relatnship;
		this.Qid = Qid;
		this.CddCardId = CddCardId;
	}
	
	@Override
	public String toString() {
		return "HospitalCrdMembrs [ID=" + ID
				+ ", MembName=" + MembName + ", Relatnship=" + Relatnship
				+ ", Qid, CddCardId=" + CddCardId + Qid +"]";
	}
	
	public String getMembName(){
		return MembName;
	}
}
