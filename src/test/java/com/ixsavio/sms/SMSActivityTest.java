/*
 * Checks that SMSActivity lists inbox messages served by FakeProvider under the sms authority,
 * with each row showing the sender address in text1 and the body in text2.
 */
package com.ixsavio.sms;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixsavio.phone.FakeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {
	@Test
	public void inboxShowsSenderAndText() {
		Robolectric.setupContentProvider(FakeProvider.class, "sms");
		// These are two rows of three columns. With no selection arguments the lookup key is just
		// "/inbox".
		FakeProvider.put("/inbox", "_id,address,body", 1, "555", "hi", 2, "777", "on my way");
		ListAdapter list = Robolectric.buildActivity(SMSActivity.class).setup().get().getListAdapter();
		assertEquals(2, list.getCount());
		// Position 1 is the second message, from "777".
		View row = list.getView(1, null, null);
		assertEquals("777", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("on my way", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}
}
