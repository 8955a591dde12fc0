/*
 * Holds a language entry of ID, key and value strings, which outside code can set but, lacking
 * getters, cannot read.
 */
package com.zenriria.ghr.uerbean;

public class MutiLangList {

	private String LangID;
	private String LangKey;
	private String LangValue;
	
	public void setLangID(String langID) {
		LangID = langID;
	}
	public void setLangKey(String langKey) {
		LangKey = langKey;
	}
	public void setLangValue(String langValue) {
		LangValue = langValue;
	}
}
