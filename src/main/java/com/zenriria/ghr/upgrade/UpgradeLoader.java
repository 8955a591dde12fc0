/*
 * Process-wide entry point that runs an update check and translates UpdateManager's callbacks into
 * BaseUpdateListener and BaseDownUpdateListener calls. checkUpdate creates one UpdateManager on
 * first use and wires it to the inner mUmListener adapter. That adapter records size and progress
 * and forwards each result to the registered listeners.
 */
package com.zenriria.ghr.upgrade;

import android.content.Context;
import android.util.Log;

public class UpgradeLoader {

    private BaseUpdateListener mListener;
    private BaseDownUpdateListener mDListener;

    private static UpgradeLoader instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UpgradeLoader getInstance() {
        if (instance == null) {
            instance = new UpgradeLoader();
        }
        return instance;
    }

    private double mLength;
    private int mProgress;

    public UpgradeLoader() {
    }

    public void setUpdateListener(BaseUpdateListener l) {
        mListener = l;
    }

    private UpdateManager mUm;

    private BaseUpgradeListener mUmListener = new BaseUpgradeListener() {
        public void Downloading(int progress) {
            super.Downloading(progress);
            mProgress = progress;
        }

        @Override
        public void needUpgrade(String version, String decription_cn, String decription_en, String size, String url) {
            super.needUpgrade(version, decription_cn, decription_en, size, url);
            Log.i("", "v = " + version + " d = " + decription_cn + " d1 = " + decription_en + " s = " + size);
            // size must be a decimal string: Double.valueOf throws on null or non-numeric text
            // before the listener is told.
            mLength = Double.valueOf(size);
            if (mListener != null) {
                mListener.onUpgrade(version, decription_cn, decription_en, size, url);
            }
        }

        @Override
        public void installing() {
            super.installing();
            Log.i("", "");
            // Progress is forced to 100 before onSuccess is sent.
            mProgress = 100;
            if (mDListener != null) {
                mDListener.onSuccess();
            }
        }

        @Override
        public void doNotUpgrade() {
            super.doNotUpgrade();
            Log.i("", "");
            // This can run on UpdateManager's worker thread, while onUpgrade arrives through its
            // Handler, so listeners must not assume a single thread.
            if (mListener != null) {
                mListener.onNoUpgrade();
            }
        }
    };

    public void checkUpdate(Context c) {
        // The manager is built once, with the first context passed in, and later contexts are
        // ignored. The check URL can be replaced through the ghr.upgrade.url system property.
        if (mUm == null) {
            mUm = new UpdateManager(c, System.getProperty("ghr.upgrade.url", "https://www.upgrade-server.example/AndroidUpgrade/Upgrade.xml"), false);
            mUm.setUpgradeListener(mUmListener);
        }
        mUm.checkUpgrade();
    }
}
