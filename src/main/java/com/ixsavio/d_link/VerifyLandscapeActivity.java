/*
 * Full-screen landscape guide that binds to BleService and listens to the bridge's state.
 * LandscapeListener hands in the bridge once the binding connects, and setBridge registers this
 * activity as a state listener. onDestroy unbinds and unregisters. The screen closes on a bridge
 * error, on a ready event, or on the fifth disabled event.
 */
package com.ixsavio.d_link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.galsadex.bluetooth.ibridge.IBridgeController;
import com.galsadex.bluetooth.ibridge.StateListener;

public class VerifyLandscapeActivity extends Activity implements StateListener {
	private LandscapeGuideView view;
	Context context;
	/**
	 * Counts onDisabled() callbacks. It returns to 0 when the screen closes.
	 */
	int counter=0;
	private BleServiceConnector bleConnector;
	private IBridgeController bridge;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		view = new LandscapeGuideView(this,this);
		view.setBackgroundColor(Color.BLACK);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// systemUiVisibility flags exist from API 14, hence the version check and the NewApi
		// suppression. Low profile dims the system bars.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			window.setAttributes(params);
		}
		setContentView(view);

		bleConnector = new BleServiceConnector(this);
		// The listener goes in before bind() because only listeners present at connect time
		// receive the bridge.
		bleConnector.addListener(listener);
		bleConnector.bind();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unbinding does not fire onServiceDisconnected, so the state listener is removed directly
		// below.
		bleConnector.unbind();
		bleConnector.removeListener(listener);
		if (bridge != null) {
			bridge.removeStateListener(this);
		}
	}
	
	/**
	 * Field initialisers run during construction, so this listener exists before onCreate adds it.
	 */
	private BleListener listener = new LandscapeListener(this);
	
	/**
	 * A non-null bridge is stored and is added as a state listener. Null clears the stored bridge after removing it.
	 * Null with no bridge stored does nothing.
	 */
	public void setBridge(IBridgeController newBridge) {
		if (newBridge != null) {
			bridge = newBridge;
			bridge.addStateListener(this);
		}
		else if(bridge != null) {
			bridge.removeStateListener(this);
			bridge = null;
		}
	}

	@Override
	public void onStatusChanged(int status) {
		
	}

	@Override
	public void onConnecting() {
	}

	@Override
	public void onError() {
		// A bridge error ends the guide at once.
		finish();
	}

	// Redraws the guide up to four times, then closes the screen
	@Override
	public void onDisabled() {
		counter++;
		if(counter<5)
			view.postInvalidate();
		else
		{
			counter=0;
			finish();
		}
	}
	
	@Override
	public void onSyncDone() {
	}

	@Override
	public void onEnabled() {
	}
	
	@Override
	public void onDeviceConnecting(BluetoothIBridgeDevice device) {
	}	

	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device) {
	}
	
	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device) {
	}

	@Override
	public void onReady() {
		finish();
	}
}
