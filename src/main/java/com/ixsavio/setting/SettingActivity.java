/*
 * Uses a single TextView built in code as its whole content, with no layout. setContentView runs
 * before the version lookup, so the screen still appears when getVersionName throws.
 */
package com.ixsavio.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsavio.d_link.BleApplication;

/**
 * Shows the app's version; a missing package leaves it empty.
 */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView versionView = new TextView(this);
		setContentView(versionView);
		try {
			versionView.setText(((BleApplication) getApplication()).getVersionName());
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
