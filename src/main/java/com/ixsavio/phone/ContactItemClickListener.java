/*
 * Calls the tapped contact at once with ACTION_CALL, which places the call without a dialer
 * confirmation screen and needs the CALL_PHONE permission. The row position indexes
 * activity.contacts directly, so the list's adapter must show the contacts in that same order.
 */
package com.ixsavio.phone;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsavio.d_link.R;

class ContactItemClickListener implements AdapterView.OnItemClickListener{
	final PhoneActivity activity;
	ContactItemClickListener(PhoneActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) activity.contacts.get(position);
		// Like the keypad's Call: a contact with no number shows the toast and starts no call.
		if (TextUtils.isEmpty(contact.getNumber())) {
			Toast.makeText(activity, R.string.phone_num_nil, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", contact.getNumber(), null));
		activity.startActivity(intent);
	}
}
