/*
 * Holds one department record as four strings named after the elements of the sample XML below.
 * Each getter returns its field and each setter overwrites it without checks, and being
 * Serializable lets a whole record be written out.
 */
package com.zenriria.ghr.uerbean;

import java.io.Serializable;

public class AllDeptInfo implements Serializable{
	
	/*<?xml version="1.0" encoding="utf-8"?>
	<ArrayOfAllDeptInfo xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">
	<AllDeptInfo>
	<DeptID>101</DeptID>
	<DeptNO>11</DeptNO>
	<DeptName>弹性制造</DeptName>
	<DeptEname>Flexible Manufacturing BG</DeptEname></AllDeptInfo>
*/
	private String DeptID;
	/**
	 * Every field starts null until its setter runs, and values such as the numeric IDs stay text
	 * and are never parsed.
	 */
	private String DeptNO;
	private String DeptName;
	private String DeptEname;
	public String getDeptID() {
		return DeptID;
	}
	public void setDeptID(String deptID) {
		DeptID = deptID;
	}
	public String getDeptNO() {
		return DeptNO;
	}
	public void setDeptNO(String deptNO) {
		DeptNO = deptNO;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getDeptEname() {
		return DeptEname;
	}
	public void setDeptEname(String deptEname) {
		DeptEname = deptEname;
	}
}
