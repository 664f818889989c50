/*
 * Checks the cold start: creating the application must start BleService, and the launcher intent
 * must open MainActivity with its six labelled buttons. The test builds the started service itself
 * and registers its binder, so MainActivity's bind finds it when the activity is set up.
 */
package com.ixsavio.d_link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsServiceAndShowsHomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, BleService.class), started.getComponent());
		// The system creates the started service and hands its binder to MainActivity's bind.
		BleService service = Robolectric.buildService(BleService.class, started).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, BleService.class), started.getComponent(), service.onBind(started));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertNotNull(home.findViewById(R.id.llWidget));
		// The buttons are siblings of llWidget; child 0 of their shared parent is skipped, and the
		// six labels follow in order.
		LinearLayout root = (LinearLayout) ((LinearLayout) home.findViewById(R.id.llWidget)).getParent();
		String[] words = {"Music", "Navi", "Phone", "SMS", "Setting", "Video"};
		for (int i = 0; i < words.length; i++) {
			assertEquals(words[i], ((Button) root.getChildAt(i + 1)).getText().toString());
		}
	}
}
