/*
 * Holds one row of the contact list, used for employees, departments and letter headers alike.
 * PinnedSectionAdapter reads type to choose the row kind, uses title on header rows, and uses name
 * and photourl on other rows.
 */
package com.zenriria.ghr.uerbean;

/**
 * 通讯录中的一行：员工、部门或字母分组标题（type 0 标题，1 员工/部门）。
 * 收藏列表用 Gson 存到 userinfo 的 <UserID>FOVORITES_LIST，字段名就是其中的 JSON 键。
 */
public class MyContacts {

	private String staffID;
	private String userID;// 员工编号 StaffNo
	private String name;
	private String photourl;
	private String email;
	private String phoneNum;
	private String telNum;
	private String staffDeptName;
	private String staffDeptID;
	private String jobTitle;
	private String isContact;// IsDept："0" 为人员
	private String deptNo;// DeptID
	private String department;
	private int total;
	/**
	 * Public and read directly by PinnedSectionAdapter: 0 makes a pinned header, any other value
	 * makes a normal row.
	 */
	public int type;
	/**
	 * On header rows the first character is what getPositionForSection matches against, so a
	 * header needs a non-empty title.
	 */
	private String title;

	public String getStaffID() {
		return staffID;
	}

	public void setStaffID(String staffID) {
		this.staffID = staffID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotourl() {
		return photourl;
	}

	/**
	 * The only setter of photourl, which getPhotourl returns as the avatar URL.
	 */
	public void setUrl(String url) {
		this.photourl = url;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getStaffDeptName() {
		return staffDeptName;
	}

	public void setStaffDeptName(String staffDeptName) {
		this.staffDeptName = staffDeptName;
	}

	public String getStaffDeptID() {
		return staffDeptID;
	}

	public void setStaffDeptID(String staffDeptID) {
		this.staffDeptID = staffDeptID;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getIsContact() {
		return isContact;
	}

	public void setIsContact(String isContact) {
		this.isContact = isContact;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
