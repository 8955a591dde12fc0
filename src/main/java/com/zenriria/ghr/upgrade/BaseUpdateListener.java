/*
 * Empty callbacks that subclasses override to receive an available update's details or a no-update
 * result.
 */
package com.zenriria.ghr.upgrade;

public class BaseUpdateListener {
	
	public BaseUpdateListener(){}
	
	public void onUpgrade(String versionCode, String descr_cn, String descr_en, String apkSize, String apkUrl){}
	
	public void onNoUpgrade(){}

}
