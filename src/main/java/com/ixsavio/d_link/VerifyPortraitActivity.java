package com.ixsavio.d_link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;

/**
 * Portrait twin of VerifyLandscapeActivity. Here c() closes the screen and e() does nothing, which
 * is the reverse of the landscape version.
 */
public class VerifyPortraitActivity extends Activity implements com.galsadex.bluetooth.ibridge.v {
	
	private PortraitGuideView view;
	Context context;
	/**
	 * Counts d() callbacks. It returns to 0 when the screen closes.
	 */
	int i=0;
	private BleServiceConnector bleConnector;
	private com.galsadex.bluetooth.ibridge.q bridge;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The view gets this activity twice, once as context and once as the callback owner.
		view = new PortraitGuideView(this,this);
		view.setBackgroundColor(Color.BLACK);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT>= 14) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = 0x0001;
			window.setAttributes(params);
		}
		setContentView(view);

		// The listener field is set in its declaration, so it already exists here.
		bleConnector = new BleServiceConnector(this);
		bleConnector.addListener(listener);
		bleConnector.bind();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		bleConnector.unbind();
		bleConnector.removeListener(listener);
		if (bridge != null) {
			bridge.b(this);
		}
	}
	
	/**
	 * Forwards connect and disconnect from the service to setBridge.
	 */
	private BleListener listener = new PortraitVerifyListener(this);
	
	/**
	 * A non-null bridge is stored and gets a(this). Null clears the stored bridge after b(this).
	 * Null with no bridge stored does nothing.
	 */
	public void setBridge(com.galsadex.bluetooth.ibridge.q newBridge) {
		if (newBridge != null) {
			bridge = newBridge;
			bridge.a(this);
		}
		else if(bridge != null) {
			bridge.b(this);
			bridge = null;
		}
	}

	@Override
	public void a(int status) {
		
	}

	@Override
	public void b() {
	}

	@Override
	public void e() {
	}

	// Redraws the guide up to four times, then closes the screen
	@Override
	public void d() {
		i++;
		if(i<5)
			view.postInvalidate();
		else
		{
			i=0;
			finish();
		}
	}
	
	@Override
	public void f() {
	}

	@Override
	public void c() {
		finish();
	}
	
	@Override
	public void a(BluetoothIBridgeDevice device) {
	}	

	@Override
	public void b(BluetoothIBridgeDevice device) {
	}
	
	@Override
	public void c(BluetoothIBridgeDevice device) {
	}

	@Override
	public void a() {
		finish();
	}
}
