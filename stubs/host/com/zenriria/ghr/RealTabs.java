/*
 * Part of the host that stands in for the device (see StartHost): shadows that let a TabActivity host its tabs under
 * Robolectric as Android does (MainActivity's three tabs). Robolectric's own shadows of TabHost, TabSpec, ActivityGroup
 * and TabActivity only record the tabs and start no tab activity, so these empty ones put the real classes back; and
 * LocalActivityManager's start of a tab activity (ActivityThread.startActivityNow) asks whether it is an SDK-sandbox
 * activity through a package-manager call Robolectric does not answer: no activity of this app is one.
 * robolectric.properties names them.
 */
package com.zenriria.ghr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
