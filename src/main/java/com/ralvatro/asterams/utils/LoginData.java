/*
 * Login request and response record. The constructors and setLoginData fill in the name, the
 * password and optionally the version, and reset the fields the server fills to empty strings.
 * ResVersion starts empty and is the only field with a getter and setter.
 */
package com.ralvatro.asterams.utils;

public class LoginData {

	public String UsrType;
	public String Uname;
	public String Upwd;
	public String UsrPK;
	public String Datcreatd;
	public String License;
	public String Version;
	public String VersionUpdate;
	public String DownloadLink;
	public String UsrActiveStatus;
	public String UsrStatus;
	public String IsValidUser;
	public String ResVersion = "";
	
	public LoginData(){
		
	}
	/**
	 * This constructor leaves UsrActiveStatus, UsrStatus and IsValidUser null, where the
	 * two-argument constructor sets them empty; both leave UsrType null.
	 */
	public LoginData(String Uname, String Upwd,String Version){
		this.Uname = Uname;
		this.Upwd = Upwd;
		this.UsrPK = "";
		this.Datcreatd = "";
		this.License = "";
		this.Version = Version;
		this.VersionUpdate = "";
		this.DownloadLink = "";
	}
	
	public LoginData(String Uname, String Upwd){
		this.Uname = Uname;
		this.Upwd = Upwd;
		this.UsrPK = "";
		this.Datcreatd = "";
		this.License = "";
		this.Version = "";
		this.VersionUpdate = "";
		this.DownloadLink = "";
		this.UsrActiveStatus = "";
		this.UsrStatus = "";
		this.IsValidUser = "";
		this.ResVersion = "";
	}
	
	@Override
	public String toString() {
		return "LoginData [Datcreatd=" + Datcreatd + ", UsrPK=" + UsrPK
				+ ", Uname=" + Uname + ", Version=" + Version
				+ ", VersionUpdate=" + VersionUpdate + ", DownloadLink="
				+ DownloadLink + ", UsrActiveStatus=" + UsrActiveStatus
				+ ", UsrStatus=" + UsrStatus
				+ ", IsValidUser=" + IsValidUser + ", ResVersion=" + ResVersion
				+ ", License=" + License + ", Upwd=" + Upwd + "]"; 
	}
	
	public String getResVersion() {
		return ResVersion;
	}
	public void setResVersion(String resVersion) {
		ResVersion = resVersion;
	}
	
	/**
	 * Resets the same fields as the three-argument constructor, letting an existing object take
	 * new credentials. The status fields and ResVersion keep whatever values they had.
	 */
	public void setLoginData(String Uname, String Upwd,String Version){
		this.Uname = Uname;
		this.Upwd = Upwd;
		this.UsrPK = "";
		this.Datcreatd = "";
		this.License = "";
		this.Version = Version;
		this.VersionUpdate = "";
		this.DownloadLink = "";
	}
	
}
