/*
 * Holds one team member as ID, name, English name and photo link strings behind plain getters and
 * setters. Field declarations sit between the accessors, which Java allows because field order
 * does not affect access.
 */
package com.zenriria.ghr.uerbean;

public class TeamInfo {
	private String StaffID;
	private String PhotoUrl;
 	public String getStaffName() {
		return StaffName;
	}
	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
	private String StaffName;
	public String getStaffEname() {
		return StaffEname;
	}
	public void setStaffEname(String staffEname) {
		StaffEname = staffEname;
	}
 	private String StaffEname;
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
 	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	} 
}
