/*
 * Doctor record with ID, name, department and qualification; the two-argument constructor sets
 * only ID and name, leaving department and qualification null.
 */
package com.ralvatro.asterams.utils;

public class Docs {
	public String DocId;
	public String DocName;
	public String DocDept;
	public String DocQual;
	
	public Docs(){}
	
	public Docs(String DocId, String DocName){
		this.DocId = DocId;
		this.DocName = DocName;
	}
	
	@Override
	public String toString() {
		return "Docs [DocId=" + DocId
				+ ", DocName=" + DocName
				+ ", DocDept=" + DocDept
				+ ", DocQual"+ DocQual +"]";
	}
}
