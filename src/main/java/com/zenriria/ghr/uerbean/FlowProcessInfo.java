/*
 * Holds one record of six strings behind plain accessors with no checks or parsing; IsPass and
 * CreateDate stay text, so any comparison is left to callers.
 */
package com.zenriria.ghr.uerbean;

public class FlowProcessInfo {

	private String StaffNo;
	private String StaffName;
	private String IsPass;
	private String CreateDate;
	private String PhotoUrl;
	private String RemarkSz;
	/**
	 * StaffNo has a setter but no getter, so it can be stored but not read back from outside the
	 * class.
	 */
	public void setStaffNo(String staffNo) {
		StaffNo = staffNo;
	}
	public String getStaffName() {
		return StaffName;
	}
	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
	public String getIsPass() {
		return IsPass;
	}
	public void setIsPass(String isPass) {
		IsPass = isPass;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getRemarkSz() {
		return RemarkSz;
	}
	public void setRemarkSz(String remarkSz) {
		RemarkSz = remarkSz;
	}
	
	
	
}
