package com.ixsavio.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.d_link.R;

/**
 * Feeds the activity's contact list to the ListView.
 */
class ContactAdapter extends BaseAdapter{
	final PhoneActivity activity;
	ContactAdapter(PhoneActivity activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// Reads activity.contacts directly, so that list must be assigned before the adapter is
		// set.
		return activity.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is raw, so each element is cast to Contact.
		Contact contact = (Contact) activity.contacts.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view = View.inflate(activity, R.layout.contact_item, null);
		TextView contactNameTextView  =  (TextView) view.findViewById(R.id.tv_name);
		contactNameTextView.setText(contact.getName());
		TextView contactNumberTextView = (TextView) view.findViewById(R.id.tv_phone);
		contactNumberTextView.setText(contact.getNumber());
		return view;
	}

}
