/*
 * Checks that SettingActivity shows version text in its content view, a TextView, and shows an
 * empty string once the package manager no longer knows the app's own package.
 */
package com.ixsavio.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	ActivityController<SettingActivity> c;

	String shown() {
		// setup creates, starts and resumes the activity, so any package-manager changes must come
		// before this call.
		SettingActivity a = c.setup().get();
		return ((TextView) shadowOf(a).getContentView()).getText().toString();
	}

	@Before
	public void setUp() {
		c = Robolectric.buildActivity(SettingActivity.class);
	}

	@Test
	public void showsVersion() {
		assertEquals("1.0Debug", shown());
	}

	@Test
	public void missingPackageShowsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		// Removing the app's own package makes the activity's package lookup fail.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		assertEquals("", shown());
	}
}
