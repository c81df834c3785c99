/*
 * Plain record of text fields describing a doctor's time slot together with its user, card,
 * clinic, session, timing and status, with a toString that prints every field.
 */
package com.ralvatro.asterams.utils;

public class DctrSlot {
	public String UsrPK;
	public String CddPK;
	public String SltPk;
	public String DtrPK;
	public String TpClinic;
	public String TpSlotFrom;
	public String TpSlotto;
	public String TpSession;
	public String UsrName;
	public String MobileNo;
	public String TpTimingId;
	public String UsrType;
	public String Status;
	
	@Override
	public String toString() {
		return "DctrSlot [UsrPK=" + UsrPK + ", CddPK=" + CddPK + ", SltPk="
				+ SltPk + ", DtrPK=" + DtrPK + ", TpClinic=" + TpClinic
				+ ", TpSlotFrom=" + TpSlotFrom + ", TpSlotto=" + TpSlotto
				+ ", TpSession=" + TpSession + ", UsrName=" + UsrName
				+ ", MobileNo=" + MobileNo + ", TpTimingId=" + TpTimingId
				+ ", UsrType=" + UsrType + ", Status=" + Status + "]";
	}
}
