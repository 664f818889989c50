/*
 * Drives PhoneActivity under Robolectric against FakeProvider, registered for the contacts
 * authority. setUp resets ContactManager's static state, seeds raw contacts and per-contact data
 * rows, and closes the provider gate so the contact load blocks. load runs after each test and can
 * also be called inside one: it opens the gate, waits up to about a second for
 * ContactManager.loaded, then drains the main looper so posted UI work runs. The tests cover
 * keypad entry and calling, key layout, the contacts list, and reopening the screen during or
 * after loading.
 */
package com.ixsavio.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixsavio.d_link.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {
	PhoneActivity a;
	static final String M = "vnd.android.cursor.item/";

	@Before
	public void setUp() {
		// Clearing the instance, the flag and the cache forces a fresh load, so no contacts from
		// an earlier test leak in.
		ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
		ContactManager.loaded = false;
		ContactManager.contacts.clear();
		Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts");
		// There are four rows, one with a null id, yet the tests expect three contacts.
		FakeProvider.put("/raw_contacts", "contact_id", "1", "2", null, "3");
		// Data tables are keyed by "/data" plus the contact id. Ann has one phone, Bob has two,
		// and Cy has only an email.
		FakeProvider.put("/data1", "data1,mimetype", "Ann", M + "name", "111", M + "phone_v2");
		FakeProvider.put("/data2", "data1,mimetype", "Bob", M + "name", "222", M + "phone_v2", "#333", M + "phone_v2");
		FakeProvider.put("/data3", "data1,mimetype", "Cy", M + "name", "a@b", M + "email_v2");
		// A count of one holds every query until load() opens the gate, so tests can see the
		// loading state.
		FakeProvider.gate = new CountDownLatch(1);
		a = Robolectric.buildActivity(PhoneActivity.class).setup().get();
	}

	@After
	public void load() throws InterruptedException {
		FakeProvider.gate.countDown();
		// This polls at most 100 times at 10 ms each, roughly one second.
		for (int i = 0; i < 100 && !ContactManager.loaded; i++) Thread.sleep(10);
		// Idling runs whatever the loader posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	@Test
	public void keypadBuildsDeletesAndCalls() {
		// Deleting and calling on an empty field gives the empty-number toast and starts nothing.
		click(R.id.bt_delete, R.id.bt_call);
		assertEquals(a.getString(R.string.phone_num_nil), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		click(R.id.bt_dig0, R.id.bt_dig1, R.id.bt_dig2, R.id.bt_dig3, R.id.bt_dig4, R.id.bt_dig5, R.id.bt_dig6,
				R.id.bt_dig7, R.id.bt_dig8, R.id.bt_dig9, R.id.bt_xing, R.id.bt_jing);
		assertEquals("0123456789*#", ((TextView) a.findViewById(R.id.et_phonenumber)).getText().toString());
		// Delete drops only the trailing '#', so the call goes to "tel:0123456789*".
		click(R.id.bt_delete, R.id.bt_call);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123456789*", call.getDataString());
		click(R.id.bt_jing, R.id.bt_call);
		// This confirms that a typed '#' reaches the call intent's data intact.
		assertEquals("0123456789*#", shadowOf(a).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void everyKeyShowsWholeAndTheFieldTakesNoTyping() {
		shadowOf(Looper.getMainLooper()).idle();
		Rect r = new Rect();
		for (int id : new int[] {R.id.bt_dig1, R.id.bt_dig2, R.id.bt_dig3, R.id.bt_dig4, R.id.bt_dig5, R.id.bt_dig6, R.id.bt_dig7,
				R.id.bt_dig8, R.id.bt_dig9, R.id.bt_xing, R.id.bt_dig0, R.id.bt_jing, R.id.bt_call, R.id.bt_delete, R.id.bt_contacts}) {
			View key = a.findViewById(id);
			// Each key must be fully on screen, so its visible rect spans its whole height.
			assertTrue(key.getLocalVisibleRect(r));
			assertEquals(key.getHeight(), r.height());
			assertTrue(key.getHeight() >= key.getMinimumHeight());
		}
		// The number field refuses focus, so it can only be filled through the keypad.
		assertFalse(a.findViewById(R.id.et_phonenumber).requestFocus());
	}

	@Test
	public void contactsLoadShowAndCall() throws InterruptedException {
		click(R.id.bt_contacts);
		ViewFlipper flipper = a.findViewById(R.id.viewFlipper);
		// The contacts button flips to child 1, the list page.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, a.loadingProgressBar.getVisibility());
		// The bar stays visible while the gate holds the load and is hidden once the load
		// finishes.
		load();
		assertEquals(View.INVISIBLE, a.loadingProgressBar.getVisibility());
		ListView list = a.findViewById(R.id.lv_contacts);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is Cy, who has no phone, so the click gives the toast instead of a call.
		list.performItemClick(null, 2, 0);
		assertEquals(a.getString(R.string.phone_num_nil), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Bob's later number, "#333", is the one shown and dialled.
		assertEquals("#333", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
		list.performItemClick(row, 1, 0);
		assertEquals("#333", shadowOf(a).getNextStartedActivity().getData().getSchemeSpecificPart());
		click(R.id.bt_keyboard);
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void screenReopenedWhileLoadingBindsTheOneLoad() throws InterruptedException {
		// A second screen is opened while the first screen's load is still held at the gate.
		PhoneActivity again = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		again.findViewById(R.id.bt_contacts).performClick();
		load();
		Thread.sleep(100); // room for a second load, were one started
		// Three contacts rather than six shows that only one load filled the cache.
		assertEquals(3, ContactManager.contacts.size());
		assertEquals(View.INVISIBLE, again.loadingProgressBar.getVisibility());
		assertEquals(3, again.contactsList.getAdapter().getCount());
	}

	@Test
	public void reopenedScreenBindsLoadedContactsWithoutReloading() throws InterruptedException {
		// The load finishes before the new screen is built, so its list binds from the cache at
		// creation.
		load();
		PhoneActivity again = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		assertEquals(3, again.contactsList.getAdapter().getCount());
	}
}
