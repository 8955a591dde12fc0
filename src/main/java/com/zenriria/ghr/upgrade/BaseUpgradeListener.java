/*
 * No-op implementation of UpgradeListener, so an anonymous subclass such as UpgradeLoader's needs
 * to override only the callbacks it uses.
 */
package com.zenriria.ghr.upgrade;

public class BaseUpgradeListener implements UpgradeListener {

	@Override
	public void needUpgrade(String version, String decription_cn, String decription_en, String size, String url) {}

	@Override
	public void Downloading(int progress) {}

	@Override
	public void installing() {}

	@Override
	public void doNotUpgrade() {}

}
