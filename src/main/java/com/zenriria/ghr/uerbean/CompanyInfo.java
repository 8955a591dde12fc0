/*
 * Holds one company entry as four strings matching the CompanyInfo element in the commented
 * sample, with getters and setters that copy values without checks.
 */
package com.zenriria.ghr.uerbean;

public class CompanyInfo {
	
	private String mainurl;
	private String companyname;
	private String secondurl;
	/**
	 * In the sample only secondurl carries text, a relative path; the other three elements are
	 * empty.
	 */
	private String englishname;
//	<ArrayOfCompanyInfo xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">  
//		  <CompanyInfo> 
//		    <mainurl/> 
//		    <companyname/> 
//		    <secondurl>Apps/PROT/</secondurl> 
//		    <englishname/> 
//		  </CompanyInfo> 
//		  </ArrayOfCompanyInfo>
	
	public String getMainurl() {
		return mainurl;
	}
	/**
	 * Uses this. because each parameter shares its field's name; without it the assignment would
	 * set the parameter to itself.
	 */
	public void setMainurl(String mainurl) {
		this.mainurl = mainurl;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getSecondurl() {
		return secondurl;
	}
	public void setSecondurl(String secondurl) {
		this.secondurl = secondurl;
	}
	public String getEnglishname() {
		return englishname;
	}
	public void setEnglishname(String englishname) {
		this.englishname = englishname;
	}
	
}
