// Stand-in for the Baidu location SDK's LocationClientOption (the GPS device can't be had here): keeps the scan
// span, which LocationClient reads; the other options have nothing to choose here and are not kept.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
	}
}
