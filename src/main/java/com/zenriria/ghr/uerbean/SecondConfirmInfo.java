/*
 * Holds two strings from the commented sample; NeedConfirm has only a setter, so NeedConfirmHasPwd
 * is the one value outside code can read back.
 */
package com.zenriria.ghr.uerbean;

public class SecondConfirmInfo {

	/*<ArrayOfSecondConfirm xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">
	<SecondConfirmInfo>
	<NeedConfirm i:nil="true" />
	<NeedConfirmHasPwd>0</NeedConfirmHasPwd></SecondConfirmInfo>
	</ArrayOfSecondConfirm>*/
	
	private String NeedConfirm;
	private String NeedConfirmHasPwd;
	public void setNeedConfirm(String needConfirm) {
		NeedConfirm = needConfirm;
	}
	public String getNeedConfirmHasPwd() {
		return NeedConfirmHasPwd;
	}
	public void setNeedConfirmHasPwd(String needConfirmHasPwd) {
		NeedConfirmHasPwd = needConfirmHasPwd;
	}
	
}
