/*
 * Callbacks UpdateManager uses to report an available upgrade, download progress, the start of
 * installation, or no upgrade.
 */
package com.zenriria.ghr.upgrade;

public interface UpgradeListener {
        void needUpgrade(String versionCode, String descr_cn, String descr_en, String apkSize, String apkUrl);

        void Downloading(int progress);

        void installing();

        void doNotUpgrade();
}
