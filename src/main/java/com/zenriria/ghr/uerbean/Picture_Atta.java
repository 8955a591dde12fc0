/*
 * Holds one picture attachment as URL, size and name strings matching the sample XML below, and is
 * Serializable so it can be written out whole.
 */
package com.zenriria.ghr.uerbean;

import java.io.Serializable;

public class Picture_Atta implements Serializable{
/*<ArrayOfPicture_Atta xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">
<Picture_Atta>
<PhotoUrl></PhotoUrl>
<PhotoSize>265512</PhotoSize>
<PhotoName>2013110710034888.png</PhotoName></Picture_Atta>*/
	private String PhotoUrl;
	/**
	 * The size stays text, like the digit string in the sample, so any arithmetic or comparison
	 * needs parsing first.
	 */
	private String PhotoSize;
	private String PhotoName;
	
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getPhotoSize() {
		return PhotoSize;
	}
	public void setPhotoSize(String photoSize) {
		PhotoSize = photoSize;
	}
	public String getPhotoName() {
		return PhotoName;
	}
	public void setPhotoName(String photoName) {
		PhotoName = photoName;
	}
	
}
