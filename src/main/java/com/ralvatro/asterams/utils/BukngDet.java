/*
 * Booking record linking a doctor, a card member and a clinic with slot, card and user fields.
 * BookedSlotAdapter reads SltSlotFrom as whole seconds, and toString leaves out UsrType.
 */
package com.ralvatro.asterams.utils;

public class BukngDet {
	public Docs DocEntry;
	public HospitalCrdMembrs MemEntry;
	public Clnks ClEntry;
	public String SltPK;
	public String SltSlotFrom;
	public String CddCardNo;
	public String UsrPk;
	public String UsrType;
	
	@Override
	public String toString() {
		return "BukngDet [DocEntry=" + DocEntry + ", MemEntry="
				+ MemEntry + ", ClEntry=" + ClEntry + ", SltPK="
				+ SltPK + ", SltSlotFrom=" + SltSlotFrom + ", CddCardNo="
				+ CddCardNo + ", usrPk=" + UsrPk + "]";
	}
}
