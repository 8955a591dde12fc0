/*
 * Holds one remembered login for the user history list. Because Gson stores it, each field name is
 * its JSON key, so renaming a field loses that value from entries already saved.
 */
package com.zenriria.ghr.uerbean;

/**
 * 历史登录用户（登录页的用户历史列表，Gson 存于 userinfo 的 USER_INFO）
 */
public class LoginUserInfo {

	private String companyName;
	private String companyEname;
	private String mainurl;
	private String secendurl;
	private String pwd;
	private String userID;
	private String headImage;

	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyEname() {
		return companyEname;
	}
	public void setCompanyEname(String companyEname) {
		this.companyEname = companyEname;
	}
	public String getMainurl() {
		return mainurl;
	}
	public void setMainurl(String mainurl) {
		this.mainurl = mainurl;
	}
	public String getSecendurl() {
		return secendurl;
	}
	public void setSecendurl(String secendurl) {
		this.secendurl = secendurl;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
