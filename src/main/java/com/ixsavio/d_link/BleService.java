/*
 * Runs as a sticky background service between the bridge controller and the phone. When a device
 * connects, it stores the current system pointer speed in default SharedPreferences, forces the
 * speed to 0 and sends the real display size to the device; on disconnect, it writes the stored
 * speed back. Pointer speed is read and written through hidden InputManager methods found by
 * reflection. onCreate attaches the controller listeners, three receivers, a delayed handler
 * message and a started-and-bound music service, and onDestroy releases them. Other bridge
 * callbacks only launch activities: home on onReady, the landscape verify screen on onEnabled and
 * the portrait one on onError.
 */
package com.ixsavio.d_link;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixsavio.floatwindow.FloatWindowService;
import com.ixsavio.musicplayer.NatureBinder;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.galsadex.bluetooth.ibridge.DataListener;
import com.galsadex.bluetooth.ibridge.IBridgeController;
import com.galsadex.bluetooth.ibridge.StateListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Long-lived service that registers for the bridge callbacks and holds the current device. On
 * onDeviceConnected it goes foreground and zeroes the system pointer speed; on onDeviceDisconnected it undoes both.
 */
public class BleService extends Service implements DataListener, StateListener
{
	// name of the hidden InputManager method invoked by reflection
	private static final String pointerSpeedMethod = "setPointerSpeed";
	
	BleApplication application;
	IBridgeController bridge;
	/**
	 * Assigned in onDeviceConnected and passed to the bridge by sendDisplaySize and onSyncDone;
	 * onDeviceDisconnected does not clear it.
	 */
	BluetoothIBridgeDevice device;
	BluetoothIBridgeDevice pendingDevice;

	/**
	 * onDeviceDisconnected stops playback through it only when it is non-null and currently
	 * playing.
	 */
	NatureBinder musicPlayer;
	
	/**
	 * The same binder instance is returned from every onBind call.
	 */
	IBinder binder = new BleBinder(this);
	
	private BroadcastReceiver hdmiReceiver = new HdmiPlugReceiver(this);
	
	private BroadcastReceiver musicReceiver = new MusicWidgetReceiver(this);

	private ServiceConnection musicConnection = new MusicServiceConnection(this);
	
	BluetoothA2dp a2dp;
	
	BluetoothDevice bluetoothDevice;

	/**
	 * Created in onCreate, which posts what=1 to it with a 2000 ms delay.
	 */
	private ServiceHandler handler;
	
	/**
	 * Brings MainActivity to the front before posting the notification. Tapping the notification
	 * opens this app's system details page. The id 928064563 must match the one cancelled in
	 * onDeviceDisconnected.
	 */
	private void showForegroundNotification()
	{
		Intent intent = new Intent(this,
				MainActivity.class);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				createAppDetailsIntent(this, "com.ixsavio.d_link"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(
				R.drawable.ic_launcher, getString(R.string.app_name),
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, getString(R.string.notify_title),
				getString(R.string.notify_text), contentIntent);
		notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
		startForeground(928064563, notification);
	}
	
	/**
	 * On API 9 and later this uses the standard application-details settings action with a
	 * package: URI. Below that it targets the settings app's InstalledAppDetails screen directly;
	 * the extra key is "pkg" on API 8 and the long key on older levels, so on API 8 the intent
	 * carries pkg=packageName.
	 */
	public static Intent createAppDetailsIntent(Context context,
			String packageName) {

		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri data = Uri.fromParts("package", packageName, null);
			intent.setData(data);
		} else {
			// SDK < 9
			String appPackageName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
					: "com.android.settings.ApplicationPkgName");

			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPackageName, packageName);
		}
		return intent;
	}
	
	/**
	 * Returns 0 when nothing has been saved, so a disconnect with no earlier save writes speed 0.
	 */
	private static int loadPointSpeed(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"POINT_SPEED", 0);
	}
	
	private static void savePointSpeed(Context context, int value)
	{
		// commit writes synchronously, so the old speed is stored before onDeviceConnected overwrites the
		// live value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putInt("POINT_SPEED", value).commit();
	}

	/**
	 * Two asynchronous requests are made. Headset results go to a HeadsetServiceListener that
	 * carries the given callback, while A2DP results go to profileListener.
	 */
	@SuppressLint("NewApi")
	private void requestProfileProxy(Handler.Callback callback)
	{
		// Headset
		BluetoothAdapter.getDefaultAdapter().getProfileProxy(this,
				new HeadsetServiceListener(this, callback),
				BluetoothProfile.HEADSET);

		// A2DP
		BluetoothAdapter.getDefaultAdapter().getProfileProxy(this,
				profileListener, BluetoothProfile.A2DP);
	}

	void toggleFloatWindow(boolean open) {
		Intent i = new Intent(this, FloatWindowService.class);
		if (open) {
			startService(i);
		} else {
			stopService(i);
		}
	}
	
	/**
	 * Scans every public InputManager method and invokes each one named setPointerSpeed with
	 * (Context, int). An overload with another signature throws IllegalArgumentException, which is
	 * printed and skipped. If no method matches, nothing is written.
	 */
	@SuppressLint("NewApi")
	private void writePointerSpeed(int inputSpeed){
		Log.i("setPointSpeed()", "inputSpeed = " + inputSpeed);
				
		Object inputService = getApplicationContext().getSystemService(Context.INPUT_SERVICE);
		if(inputService != null){
			InputManager manager = (InputManager)inputService;
			Method[] methods = InputManager.class.getMethods();
			for(Method method : methods) {
				if(method.getName().equals(pointerSpeedMethod)) {
					try {
						method.invoke(manager, getApplicationContext(), inputSpeed);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}	
		}
		else{
			Log.i("setPointSpeed()", "INPUT_SERVICE not found");
		}	
	}
	
	/**
	 * Looks up the declared getPointerSpeed(Context), makes it accessible and unboxes its Integer
	 * result. A missing method, a failed invoke or a missing input service all leave the returned
	 * speed at 0.
	 */
	@SuppressLint("NewApi")
	private int readPointerSpeed() {
		
		int speed = 0;
		Object inputService = getApplicationContext().getSystemService(Context.INPUT_SERVICE);
		if(inputService != null){
			InputManager manager = (InputManager)inputService;
			
			try {
				@SuppressWarnings("unchecked")
				Method method = 
						InputManager.class.getDeclaredMethod("getPointerSpeed", new Class[]{Context.class});
				method.setAccessible(true);
				
				if(method != null){
					speed = (Integer) method.invoke(manager, new Object[]{getApplicationContext()});
					
					Log.i("Pointer Speed", "" + speed);					
										
				}
				else{
					speed = 0;
					Log.i("getPointSpeed()", "No such method (int)getPointerSpeed(Content content)," +
							"or cannot get the value");
				}
			} catch (Exception e) {
				Log.e("getPointSpeed()", e.getMessage(), e);
			}
			Log.i("getPointSpeed()", "Speed = " + speed);
		}
		else{
			Log.i("getPointSpeed()", "INPUT_SERVICE not found");
		}
		
		return speed;
	}
	
	private BluetoothProfile.ServiceListener profileListener = new A2dpServiceListener(
			this);
	
	private BroadcastReceiver configReceiver = new ConfigurationReceiver(this);
	
	final void initA2dp()
	{
		requestProfileProxy(new DeviceMessageCallback(this));
	}
	
	/**
	 * On API 14 and later this calls Display.getRealSize by reflection, which includes the area
	 * taken by system decorations. If that reflection throws, the Point stays at 0,0 and 0 x 0 is
	 * sent. Older levels use DisplayMetrics instead.
	 */
	@SuppressLint("NewApi")
	final void sendDisplaySize() {
		int width = 0;
		int height = 0;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			try {
				Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
				getRealSize.invoke(display, point);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			width = point.x;
			height = point.y;
		} else {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
	
		}
		Log.i("iBridge++DisplayMetrics()", "width,height==" + width + "," + height);
		// device is null until onDeviceConnected assigns it.
		bridge.sendParams(device, width, height);
	}
	
	/**
	 * Sends the user to the launcher's home screen.
	 */
	@Override
	public void onReady()
	{
		Log.i("iBridge++onVerify", "onVerifyFinish");
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startActivity(startMain);
			}
		
	/**
	 * The value delivered here is applied directly as the system pointer speed.
	 */
	@Override
	public void onStatusChanged(int inputSpeed){
		Log.i("iBridge++onSetPointSpeed", "onSetPointSpeed++" + inputSpeed);
		
		writePointerSpeed(inputSpeed);
	}
	    		
	@Override
	public void onConnecting()
	{
		Log.i("iBridge++onVerify", "onVerifyGetMetrisx");
		sendDisplaySize();
		
	}

	/**
	 * Order matters: the current pointer speed is saved before it is forced to 0, so onDeviceDisconnected can
	 * restore it. The display size is sent after device is set.
	 */
	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device)
	{
		
		BleApplication app = (BleApplication) getApplication();
		if (app != null)
		{
			app.setConnected(true);
		}
		
		// The notification and MainActivity launch happen before device is stored.
		showForegroundNotification();
		
		this.device = device;
		
		savePointSpeed(getApplicationContext(), readPointerSpeed());

		writePointerSpeed(0);
		sendDisplaySize();
	}
	
	@Override
	public void onEnabled()
	{
		Intent intent = new Intent(this, VerifyLandscapeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onData(BluetoothIBridgeDevice device, byte[] data, int length)
	{
	}

	/**
	 * Reverses onDeviceConnected: closes the A2DP proxy, stops playback, clears the connected flag, drops
	 * the notification and restores the saved pointer speed.
	 */
	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device)
	{
		BluetoothAdapter.getDefaultAdapter().closeProfileProxy(
				BluetoothProfile.A2DP, a2dp);
		
		if ((musicPlayer != null) && (musicPlayer.isPlaying())) {
			musicPlayer.stop();
		}
		
		BleApplication app = (BleApplication) getApplication();
		if (app != null)
		{
			app.setConnected(false);
		}
		
		// stopForeground(true) removes the notification, and the cancel with the same id clears it
		// as well.
		stopForeground(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(928064563);
		
		writePointerSpeed(loadPointSpeed(getApplicationContext()));
	}

	@Override
	public void onDeviceConnecting(BluetoothIBridgeDevice device)
	{
		
	}

	@Override
	public void onDisabled()
	{
		
	}

	@Override
	public void onError()
	{
		Intent intent = new Intent(this, VerifyPortraitActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Reports the live system pointer speed to the device. After onDeviceConnected this is 0,
	 * unless onStatusChanged has since written another value.
	 */
	@Override
	public void onSyncDone()
	{
		bridge.sendCommand(device, readPointerSpeed());
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		// The service registers itself under both callback interfaces here; onDestroy removes both
		// before calling bridge.stop().
		super.onCreate();
		
		application = (BleApplication) getApplication();
		
		bridge = new IBridgeController(this);
		bridge.addStateListener(this);
		bridge.addDataListener(this);
		
		Log.i("BleService", "onCreate");
		
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CONFIGURATION_CHANGED);
		
		registerReceiver(configReceiver, filter);
		
		handler = new ServiceHandler(this);
		
		handler.sendEmptyMessageDelayed(1, 2000);
		
		// One receiver handles both the system HDMI plug broadcast and this app's return-click
		// action.
		IntentFilter hdmiFilter = new IntentFilter();
		hdmiFilter.addAction("android.intent.action.HDMI_PLUGGED");
		hdmiFilter.addAction("com.ixsavio.d_link.action_return_click");
		registerReceiver(hdmiReceiver, hdmiFilter);
		
		IntentFilter musicFilter = new IntentFilter();
		musicFilter.addAction("com.ixsavio.musicplayer,WIDGET_PLAYPAUSE");
		musicFilter.addAction("com.ixsavio.musicplayer,WIDGET_PLAY_PREV");
		musicFilter.addAction("com.ixsavio.musicplayer,WIDGET_PLAY_NEXT");
		musicFilter.addAction("com.ixsavio.musicplayer.WIDGET_STOP");
		registerReceiver(musicReceiver, musicFilter);
		
		// The music service is both started and bound, so unbindService in onDestroy does not stop
		// it on its own.
		Intent i = new Intent();
		i.setClassName(this.getApplicationContext(), "com.ixsavio.musicplayer.NatureService");
		startService(i);
		bindService(i, musicConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("BleService", "onDestroy");
		
		bridge.removeStateListener(this);
		bridge.removeDataListener(this);
		bridge.stop();
		
		unregisterReceiver(configReceiver);
		unregisterReceiver(hdmiReceiver);
		unregisterReceiver(musicReceiver);
		unbindService(musicConnection);
		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed. The recreated call
	 * gets a null intent, so the log may show null.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("BleService", "Received start id " + startId + ": " + intent);
		return START_STICKY;
	}
}
