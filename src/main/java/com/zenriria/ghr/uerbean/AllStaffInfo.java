/*
 * Holds one staff record as eight strings that mirror the elements of the sample XML below, and is
 * Serializable so a whole record can be written out. The first four fields have both a getter and
 * a setter. JobStatus, indate, Outdate and PhotoUrl have only setters, so code outside this class
 * can store them but not read them back.
 */
package com.zenriria.ghr.uerbean;

import java.io.Serializable;

public class AllStaffInfo implements Serializable{
	
	/*<?xml version="1.0" encoding="utf-8"?>
	<ArrayOfAllStaffInfo xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">
	<AllStaffInfo>
	<StaffID></StaffID>
	<StaffNo></StaffNo>
	<StaffName></StaffName>
	<StaffEname></StaffEname>
	<JobStatus>D</JobStatus>
	<indate i:nil="true" />
	<Outdate i:nil="true" />
	<PhotoUrl i:nil="true" /></AllStaffInfo>
	*/
	
	private String StaffID;
	private String StaffNo;
	private String StaffName;
	private String StaffEname;
	private String JobStatus;
	/**
	 * This field is lower-case like the indate element in the sample, which is why setIndate needs
	 * this. to tell the field from its same-named parameter.
	 */
	private String indate;
	                                                                                                                                                          
	private String Outdate;
	private String PhotoUrl;
	
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	public String getStaffNo() {
		return StaffNo;
	}
	public void setStaffNo(String staffNo) {
		StaffNo = staffNo;
	}
	public String getStaffName() {
		return StaffName;
	}
	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
	public String getStaffEname() {
		return StaffEname;
	}
	public void setStaffEname(String staffEname) {
		StaffEname = staffEname;
	}
	
	public void setJobStatus(String jobStatus) {
		JobStatus = jobStatus;
	}
	
	public void setIndate(String indate) {
		this.indate = indate;
	}
	
	public void setOutdate(String outdate) {
		Outdate = outdate;
	}
	
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	
	
	
}
