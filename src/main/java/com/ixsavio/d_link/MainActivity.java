/*
 * Home screen activity. Its onCreate records the screen size in BleApplication, marks the app
 * ready, binds to BleService through BleServiceConnector, listens for Bluetooth adapter state
 * changes and starts hosting one app widget. A long press without movement opens the system widget
 * picker; onActivityResult then runs the widget's configure activity if it has one and finally
 * places the widget view in llWidget, replacing any earlier one. Button handlers open the music,
 * map, phone, SMS, settings and video screens, and start LandscapeService alongside an external
 * music or map app.
 */
package com.ixsavio.d_link;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsavio.floatwindow.FloatWindowManager;
import com.ixsavio.floatwindow.FloatWindowService;
import com.ixsavio.musicplayer.MusicActivity;
import com.ixsavio.phone.PhoneActivity;
import com.ixsavio.setting.SettingActivity;
import com.ixsavio.sms.SMSActivity;
import com.ixsavio.videoplayer.VideoActivity;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.galsadex.bluetooth.ibridge.IBridgeController;
import com.galsadex.bluetooth.ibridge.StateListener;

import java.util.List;
import java.util.Timer;

public class MainActivity extends Activity implements View.OnClickListener,
		StateListener
{
	/**
	 * Set only through setBridge; onDestroy detaches this activity from it only when it is
	 * non-null.
	 */
	private IBridgeController bridge;

	private Context context;

	/**
	 * The single hosted widget; bindWidget deletes its id and removes its view before adding a new
	 * one.
	 */
	AppWidgetHostView widgetView = null;

	private LinearLayout widgetContainer;

	private AppWidgetManager appWidgetManager;

	private AppWidgetHost appWidgetHost;

	private BleApplication application = null;

	private BleServiceConnector controller;

	private BleListener bridgeListener = new MainActivityListener(this);

	/**
	 * One-shot timer created by startWidgetTimer and cancelled in onDestroy.
	 */
	private Timer timer;

	Handler uiHandler;

	/**
	 * A non-null bridge is stored and this activity is added as its state listener; null detaches
	 * from the current bridge and clears the field.
	 */
	public void setBridge(IBridgeController bridge)
	{
		if (bridge != null)
		{
			this.bridge = bridge;

			this.bridge.addStateListener(this);
		} else
		{
			if (this.bridge != null)
			{
				this.bridge.removeStateListener(this);
				this.bridge = null;
			}
		}
	}
	
	private int downX = 0;
	
	private int downY = 0;
	
	private int moveX = 0;
	
	private int moveY = 0;
	
	private long downTime = 0;

	private boolean longPress = false;
	
	private boolean moved = false;
	
	/**
	 * A square test, not a circle: both axis gaps must be below distance. With 100, (0,0) and
	 * (99,99) pass, while (0,0) and (100,0) fail.
	 */
	private boolean withinDistance(Point firstPoint, Point secondPoint,
			int distance) {
		return ((Math.abs(firstPoint.x - secondPoint.x) < distance) && (Math
				.abs(firstPoint.y - secondPoint.y) < distance));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			
			downTime = System.currentTimeMillis();
			longPress = false;
			moved = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			moveX = (int) event.getRawX();
			moveY = (int) event.getRawY();
			
			// Straying 100 px or more on either axis sets moved, which blocks the long press until
			// ACTION_UP or the next ACTION_DOWN resets it.
			if (withinDistance(new Point(downX, downY), new Point(moveX, moveY), 100)) {
				
				if (!moved) {
					if (!longPress) {
						// The long press is checked only on MOVE events, and the longPress flag
						// keeps the picker from opening more than once per press.
						if (isHeldLongEnough()) {
							longPress = true;
							// A long press picks the widget; the result comes back as request 1.
							Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
							// Each long press reserves a new widget id; a cancelled pick releases
							// it in onActivityResult.
							pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
							startActivityForResult(pickIntent, 1);
						}
					}
				}
			} else {
				moved = true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			
			longPress = false;
			moved = false;
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * True only when more than 1000 ms have passed since ACTION_DOWN; exactly 1000 does not count.
	 */
	private boolean isHeldLongEnough() {
		return System.currentTimeMillis() - downTime > 1000;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Handles the picker result. A "search_widget" custom extra just frees the id. Otherwise, a
	 * widget with a configure activity is sent there first, and its result comes back as request
	 * 2; a widget without one is bound at once.
	 */
	private void configureWidget(Intent data)
	{
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
		String customWidget = data.getStringExtra("custom_widget");
		if ("search_widget".equals(customWidget))
		{
			appWidgetHost.deleteAppWidgetId(appWidgetId);
		} else
		{
			AppWidgetProviderInfo appWidget = appWidgetManager
					.getAppWidgetInfo(appWidgetId);
			ComponentName component = appWidget.configure;
			if (component != null)
			{
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(component);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResult(intent, 2);
			} else
			{
				bindWidget(data);
			}
		}
	}
	
	private void toggleFloatWindow(boolean open) {
		Intent i = new Intent(this, FloatWindowService.class);
		if (open) {
			startService(i);
		} else {
			stopService(i);
		}
	}

	/**
	 * Prefers any installed activity for the MUSIC_PLAYER action and starts LandscapeService if it
	 * is not already running. With no such app, it falls back to the bundled MusicActivity without
	 * the overlay.
	 */
	public void OnMusicClick(View v)
	{
		Log.v("MainActivity", "OnMusicClick");
		Intent mActivityIntent = new Intent(
				"android.intent.action.MUSIC_PLAYER");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mActivityIntent, 0);

		if (apps.size() != 0)
		{
			mActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(mActivityIntent);
			
			if (!FloatWindowManager.isServiceRunning("com.ixsavio.d_link.LandscapeService", this)) {
				startService(new Intent(this, LandscapeService.class));
			}
			
		} else
		{
			Intent mMusicPlayer = new Intent(this, MusicActivity.class);
			startActivity(mMusicPlayer);
		}
	}

	/**
	 * Builds a geo: URI from the last known fix: GPS when that provider is enabled, otherwise
	 * network. With no fix, the URI is geo:0.0,0.0.
	 */
	public void OnNaviClick(View v)
	{
		Log.v("MainActivity", "OnNaviClick");
		double dbLat = 0.0;
		double dbLng = 0.0;

		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Location mLocation;
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (mLocation != null)
			{
				dbLat = mLocation.getLatitude();
				dbLng = mLocation.getLongitude();
			}
		} else
		{
			// Each click registers a new NaviLocationListener for network updates every 1000 ms
			// with no minimum distance; the coordinates used below still come only from the cached
			// last fix.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new NaviLocationListener(this));
			mLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (mLocation != null)
			{
				dbLat = mLocation.getLatitude();
				dbLng = mLocation.getLongitude();
			}
		}

		// For example, latitude 1.5 and longitude -2.25 give geo:1.5,-2.25.
		String sttGeo = "geo:" + Double.toString(dbLat) + ","
				+ Double.toString(dbLng);
		Uri uri = Uri.parse(sttGeo);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

		if (apps.size() != 0)
		{
			startActivity(intent);
			// Starting an already running LandscapeService calls only its onStartCommand, so no
			// second overlay is added.
			startService(new Intent(this, LandscapeService.class));
		} else
		{
			Toast.makeText(this, "please install the map first!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void OnPhoneClick(View v)
	{
		Log.v("MainActivity", "OnPhoneClick");
		Intent mPhone = new Intent(this, PhoneActivity.class);

		startActivity(mPhone);
	}

	public void OnSMSClick(View v)
	{
		Log.v("MainActivity", "OnSMSClick");
		Intent mSMS = new Intent(this, SMSActivity.class);
		startActivity(mSMS);
	}

	public void OnSettingClick(View v)
	{
		Log.v("MainActivity", "OnSettingClick");
		Intent mSetting = new Intent(this, SettingActivity.class);
		startActivity(mSetting);
	}

	public void OnVideoClick(View v)
	{
		Log.v("MainActivity", "OnVideoClick");
		Intent mVideoPlayer = new Intent(this, VideoActivity.class);
		startActivity(mVideoPlayer);
	}

	/**
	 * Shown only when the application reports no connection; if getApplication returned null, the
	 * dialog is shown anyway.
	 */
	final void showBluetoothDialog()
	{
		boolean shouldShow = true;
		BleApplication application = (BleApplication) getApplication();
		if (application != null)
		{
			shouldShow = !application.isConnected();
		}

		if (shouldShow)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.disconnected);
			dialogBuilder.setMessage(R.string.open_bt_hint);
			dialogBuilder.setPositiveButton(R.string.yes, new BluetoothSettingsClickListener(this));

			dialogBuilder.setNegativeButton(R.string.no, new EmptyClickListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * Request 1 is the widget picker and request 2 is the widget's configure activity. On a
	 * cancelled pick, the reserved id is released when the result carries it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				configureWidget(data);
				break;
			case 2:
				bindWidget(data);
				break;
			default:
				break;
			}
		} else
		{
			if (requestCode == 1)
			{
				if ((resultCode == RESULT_CANCELED) && (data != null))
				{
					int appWidgetId = data.getIntExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					if (appWidgetId != -1)
						appWidgetHost.deleteAppWidgetId(appWidgetId);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);
	
	@Override

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

			// getMetrics can exclude system decorations, unlike the getRealSize path used in
			// BleService.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			BleApplication.screenWidth = dm.widthPixels;
			BleApplication.screenHeight = dm.heightPixels;
			
			application = (BleApplication) getApplication();
			
			application.setReady(true);
			context = this;
			controller = new BleServiceConnector(MainActivity.this);
			controller.addListener(bridgeListener);
			controller.bind();
			
			IntentFilter filter = new IntentFilter();
		    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		    registerReceiver(bluetoothReceiver, filter);
		    
		    appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		    // startListening lets the host receive widget updates until onDestroy calls
		    // stopListening.
		    appWidgetHost = new AppWidgetHost(getApplicationContext(), 256);
		    appWidgetHost.startListening();
		    
		    widgetContainer = (LinearLayout) findViewById(R.id.llWidget);
		    
		    uiHandler = new MainHandler(this);
		    
		    startWidgetTimer();
	}
	
	/**
	 * The task runs once, 3000 ms later, on the Timer's own thread rather than the UI thread.
	 */
	private void startWidgetTimer() {
		timer = new Timer();
		RefreshTimerTask task = new RefreshTimerTask(MainActivity.this);
		timer.schedule(task, 3000);
	}
	
	/**
	 * Reads the id from getExtras(), so the result must carry extras. The old widget's id is
	 * deleted and its view removed before the new view is created, keeping a single widget in
	 * widgetContainer.
	 */
	private void bindWidget(Intent data)
	{
		int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
		if (widgetView != null) {
			int widgetId = widgetView.getAppWidgetId();
			appWidgetHost.deleteAppWidgetId(widgetId);
			widgetContainer.removeView(widgetView);
		}
		widgetView = appWidgetHost.createView(this, appWidgetId, appWidget);
		widgetContainer.addView(widgetView);
	}
	
	@Override
	protected void onDestroy()
	{
		// Reverses onCreate: the service binding, the listener, the receiver, the timer and the
		// widget host's listening are released, and this activity is removed from the bridge if one
		// was set.
		controller.unbind();
		controller.removeListener(bridgeListener);

		if (bridge != null)
		{
			bridge.removeStateListener(this);
		}
		unregisterReceiver(bluetoothReceiver);
		// Cancelling keeps a still-pending refresh task from running after the activity is gone.
		timer.cancel();
		appWidgetHost.stopListening();
		super.onDestroy();

	}

	/**
	 * Back is always consumed. It opens the launcher when returnToHome is set; otherwise it moves
	 * the task behind others without finishing it, which moveTaskToBack(false) does only when this
	 * is the task's root activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode ==KeyEvent.KEYCODE_BACK){// back to home
			if(BleApplication.returnToHome){			
				Intent startMain = new Intent(Intent.ACTION_MAIN);	
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startActivity(startMain);
			}
			else{// back to background
				moveTaskToBack(false);

			}
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Runs on every resume. An unverified session opens TipActivity in release mode, or starts
	 * FloatWindowService in debug mode; starting an already running service again does not create
	 * a second instance.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (!application.isVerified()) {
			if (!BleApplication.debugMode) {
				Intent startTipActivity = new Intent(MainActivity.this, TipActivity.class);
				startActivity(startTipActivity);
			} else {
				toggleFloatWindow(true);
			}
		}
	}

	/**
	 * This and the other nine StateListener callbacks below are empty, so bridge state changes
	 * reach this activity but are ignored.
	 */
	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device)
	{
		
	}

	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device)
	{
		
	}

	@Override
	public void onDeviceConnecting(BluetoothIBridgeDevice device)
	{
		
	}

	@Override
	public void onSyncDone()
	{
		
	}

	@Override
	public void onConnecting()
	{
		
	}

	@Override
	public void onEnabled()
	{
		
	}

	@Override
	public void onReady()
	{
		
	}

	@Override
	public void onStatusChanged(int status)
	{
		
	}

	@Override
	public void onError()
	{
		
	}

	@Override
	public void onDisabled()
	{
		
	}
}
