/*
 * Plain holder for one upgrade entry, filled field by field by SaxParserUtils.
 */
package com.zenriria.ghr.upgrade;

/**
 * Upgrade.xml 中的一个 <upgrade id="..."> 条目
 */
public class UpgradeInfo {

	/**
	 * Parsed from the id attribute with Integer.parseInt.
	 */
	private int id;
	/**
	 * Kept as the trimmed element text, not a number, so any version comparison has to parse it
	 * first.
	 */
	private String versionCode;
	private String ver_name;
	private String size;
	private String description_cn;
	private String description_en;
	private String apkUrl;
	private String data;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVer_name() {
		return ver_name;
	}
	public void setVer_name(String ver_name) {
		this.ver_name = ver_name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDescription_cn() {
		return description_cn;
	}
	public void setDescription_cn(String description_cn) {
		this.description_cn = description_cn;
	}
	public String getDescription_en() {
		return description_en;
	}
	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
