/*
 * Robolectric shadows, used where the test configuration names them, that make embedded activities
 * behave as on a device. The shadows for ActivityGroup, TabActivity, TabHost and TabSpec override
 * nothing, so the framework's own code runs for those classes while the activity ones inherit the
 * overrides below.
 */
package ch.orange.android.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's shadows as a phone would behave for tab screens and activity groups: the real
 * TabHost, TabSpec and TabActivity run, embedded children know their parent and finish through
 * it, and startActivityIfNeeded is recorded like startActivity.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class HostActivity extends ShadowActivity {

		@Implementation
		protected Activity getParent() {
			// The framework's own mParent field, set when an activity group embeds the activity;
			// it is null for a top-level one.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				// An embedded child lets its group decide through finishFromChild; only a
				// top-level activity finishes through the shadow's own finish.
				parent.finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}

		@Implementation
		protected boolean startActivityIfNeeded(Intent _intent, int _requestCode, Bundle _options) {
			// Going through startActivityForResult records the intent where Host.run collects
			// started activities; true tells the caller it was started.
			realActivity.startActivityForResult(_intent, _requestCode, _options);
			return true;
		}
	}

	/**
	 * Extends HostActivity so that group and tab screens keep its getParent, finish and
	 * startActivityIfNeeded.
	 */
	@Implements(ActivityGroup.class)
	public static class HostActivityGroup extends HostActivity {
	}

	@Implements(TabActivity.class)
	public static class HostTabActivity extends HostActivityGroup {
	}

	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}

	/**
	 * The platform class is shadowed by name because it is not in the public SDK.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class HostSdkSandboxActivityAuthority {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context _context, Intent _intent) {
			// Always false: no intent is treated as an SDK sandbox activity intent.
			return false;
		}
	}
}
