/*
 * Shows a dial pad and a contact list in a ViewFlipper. Key presses build a number in a buffer,
 * and the buffer is copied to the edit box after each edit. Call starts a phone call to that
 * number. Contacts come from the shared ContactManager, which loads them once on a background
 * thread. ContactHandler, or onResume when loading has already finished, fills the list by setting
 * contacts and then a new adapter.
 */
package com.ixsavio.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixsavio.d_link.R;

import java.util.List;

public class PhoneActivity extends Activity implements View.OnClickListener{

	private Button dig1Button;
	private Button dig2Button;
	private Button dig3Button;
	private Button dig4Button;
	private Button dig5Button;
	private Button dig6Button;
	private Button dig7Button;
	private Button dig8Button;
	private Button dig9Button;
	private Button starButton;
	private Button dig0Button;
	private Button hashButton;
	private Button callButton;
	private Button deleteButton;
    private Button contactsButton;
    private Button keyboardButton;
    private EditText phoneNumberEdit;
    private ViewFlipper viewFlipper;
    
	/**
	 * Package-visible so that ContactHandler and ContactAdapter can reach the list, the manager,
	 * the contacts and the loading bar.
	 */
	ListView  contactsList;
	/**
	 * The single source of the dialed number; the edit box is overwritten from it.
	 */
	private StringBuffer dialedDigits = new StringBuffer();
	ContactManager contactManager;
	private Handler contactHandler;
	List contacts ;
	ProgressBar loadingProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		
		deleteButton = (Button) findViewById(R.id.bt_delete);
		deleteButton.setOnClickListener(this);
		dig0Button = (Button) findViewById(R.id.bt_dig0);
		dig0Button.setOnClickListener(this);
		dig1Button = (Button) findViewById(R.id.bt_dig1);
		dig1Button.setOnClickListener(this);
		dig2Button = (Button) findViewById(R.id.bt_dig2);
		dig2Button.setOnClickListener(this);
		dig3Button = (Button) findViewById(R.id.bt_dig3);
		dig3Button.setOnClickListener(this);
		dig4Button = (Button) findViewById(R.id.bt_dig4);
		dig4Button.setOnClickListener(this);
		dig5Button = (Button) findViewById(R.id.bt_dig5);
		dig5Button.setOnClickListener(this);
		dig6Button = (Button) findViewById(R.id.bt_dig6);
		dig6Button.setOnClickListener(this);
		dig7Button = (Button) findViewById(R.id.bt_dig7);
		dig7Button.setOnClickListener(this);
		dig8Button = (Button) findViewById(R.id.bt_dig8);
		dig8Button.setOnClickListener(this);
		dig9Button = (Button) findViewById(R.id.bt_dig9);
		dig9Button.setOnClickListener(this);
		starButton = (Button) findViewById(R.id.bt_xing);
		starButton.setOnClickListener(this);
		hashButton = (Button) findViewById(R.id.bt_jing);
		hashButton.setOnClickListener(this);
		callButton  = (Button) findViewById(R.id.bt_call);
		callButton.setOnClickListener(this);
		contactsButton = (Button) findViewById(R.id.bt_contacts);
		contactsButton.setOnClickListener(this);
		keyboardButton = (Button) findViewById(R.id.bt_keyboard);
		keyboardButton.setOnClickListener(this);
		
		phoneNumberEdit = (EditText) findViewById(R.id.et_phonenumber);
		contactsList = (ListView) findViewById(R.id.lv_contacts);
		contactsList.setOnItemClickListener(new ContactItemClickListener(this));
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loadcontacts);
		contactHandler = new ContactHandler(this);
		// The manager is a shared singleton: the first caller sets its resolver, each caller its
		// handler. Loading starts only when the contacts are not loaded yet.
		contactManager = ContactManager.getInstance(getContentResolver(), contactHandler);
		if(!contactManager.isLoaded()){
			contactManager.loadContacts();
		}
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers returning to this screen, or loading that finished before the handler was
		// replaced, by rebuilding the adapter from the shared list.
		if(contactManager.isLoaded()){
	        
	        contacts = contactManager.getContacts();
			contactsList.setAdapter(new ContactAdapter(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_dig0:
			this.dialedDigits.append("0");
			break;
		case R.id.bt_dig1:
			this.dialedDigits.append("1");
			break;
		case R.id.bt_dig2:
			this.dialedDigits.append("2");
			break;
		case R.id.bt_dig3:
			this.dialedDigits.append("3");
			break;
		case R.id.bt_dig4:
			this.dialedDigits.append("4");
			break;
		case R.id.bt_dig5:
			this.dialedDigits.append("5");
			break;
		case R.id.bt_dig6:
			this.dialedDigits.append("6");
			break;
		case R.id.bt_dig7:
			this.dialedDigits.append("7");
			break;
		case R.id.bt_dig8:
			this.dialedDigits.append("8");
			break;
		case R.id.bt_dig9:
			this.dialedDigits.append("9");
			break;
		case R.id.bt_xing:
			this.dialedDigits.append("*");
			break;
		case R.id.bt_jing:
			this.dialedDigits.append("#");
			break;
		case R.id.bt_call:
			String phone = this.dialedDigits.toString();
			// An empty buffer shows a toast and places no call.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, R.string.phone_num_nil, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// Builds a tel URI from the digits, including any * and #.
			intent.setData(Uri.fromParts("tel", phone, null));
			this.startActivity(intent);
			// Returns early, so the edit box keeps its text.
			return;
		case R.id.bt_delete:
			// Deleting from an empty buffer does nothing; "12" becomes "1".
			if(this.dialedDigits.length() > 0){
				this.dialedDigits.deleteCharAt(dialedDigits.length() - 1);
			}
			break;
		case R.id.bt_contacts:
			// Child 1 is the contact list. The loading bar is shown only while loading is still
			// running, and ContactHandler hides it when loading ends.
			viewFlipper.setDisplayedChild(1);
			if(!contactManager.isLoaded()){
                loadingProgressBar.setVisibility(View.VISIBLE);			
            }
			// Returns because switching views leaves the number unchanged.
			return;
		case R.id.bt_keyboard:
			viewFlipper.setDisplayedChild(0);
			break;
		}
		// Reached by digit, delete and keyboard presses. The caret is moved to the end, so for
		// "123" it sits at index 3.
		phoneNumberEdit.setText(this.dialedDigits.toString());
        phoneNumberEdit.setSelection(dialedDigits.length());
		
	}

}
