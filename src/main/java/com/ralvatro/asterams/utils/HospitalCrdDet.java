/*
 * Card holder's details as public strings, filled in one call by setAsterCardDet, which assigns
 * its six arguments to the matching fields; toString prints the same six.
 */
package com.ralvatro.asterams.utils;

public class HospitalCrdDet {
	public String Uname;
	public String ClubNo;
	public String Email;
	public String Mobile;
	public String Company;
	public String UPkk;
	public void setAsterCardDet(String uName, String clubNo, String email,
			String mobile, String company, String uPkk) {
		Uname = uName;
		ClubNo = clubNo;
		Email = email;
		Mobile = mobile;
		Company = company;
		UPkk = uPkk;
	}
	@Override
	public String toString() {
		return "HospitalCrdDet [ClubNo=" + ClubNo + ", Company=" + Company
				+ ", Email=" + Email + ", Uname=" + Uname + ", UPkk=" + UPkk
				+ ", Mobile=" + Mobile + "]";
	}
}
