/*
 * Empty callback whose onSuccess UpgradeLoader calls when the update manager reports installing.
 */
package com.zenriria.ghr.upgrade;

public class BaseDownUpdateListener {

    public BaseDownUpdateListener() {
    }

    public void onSuccess() {
    }
}
