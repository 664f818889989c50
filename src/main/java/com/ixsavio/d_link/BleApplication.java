/*
 * Starts BleService as soon as the process creates the application, then runs AppInitializer, and
 * holds process-wide state. The static fields (debug flag, home-on-back flag, screen size) are
 * read and written directly by the activities. The instance flags for connection, verification and
 * readiness, and the saved playback values, are shared by BleService and MainActivity through
 * plain getters and setters. Only setPaused is synchronized.
 */
package com.ixsavio.d_link;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class BleApplication extends Application {

	/**
	 * When true, getVersionName appends "Debug", and MainActivity.onResume starts the float window
	 * instead of TipActivity for an unverified session.
	 */
	public static boolean debugMode = true;

	/**
	 * Read by MainActivity.onKeyDown: true sends Back to the home screen, false moves the task to
	 * the background.
	 */
	public static boolean returnToHome = false;
	
	/**
	 * Filled from the display metrics in MainActivity.onCreate; both are 0 until that runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * Starts true. BleService sets it on device connect and disconnect, and
	 * MainActivity.showBluetoothDialog shows its dialog only while it is false.
	 */
	private boolean connected = true;

	private int savedSongIndex = 0;
	private int savedLevel = 0;
	
	private int savedPosition = 0;
	
	private boolean verified = false;
	
	private boolean ready = false;
	
	private boolean paused = false;

	public void setSavedPosition(int position) {
		savedPosition = position;
	}
	
	synchronized public void setPaused(boolean bool) {
		paused = bool;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public int getSavedPosition() {
		return savedPosition;
	}
	
	public void setSavedSongIndex(int savedSongIndex) {
		this.savedSongIndex = savedSongIndex;
	}

	public void setReady(boolean b){
		ready = b;
	}
	
	public int getSavedSongIndex() {
		return savedSongIndex;
	}
	
	public void setSavedLevel(int savedLevel) {
		this.savedLevel = savedLevel;
	}
	
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	public int getSavedLevel() {
		return savedLevel;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public boolean isVerified() {
		return verified;
	}
	
	public boolean isConnected() {
		return connected;
	}

	/**
	 * The suffix is appended with no separator, so a version name X is returned as XDebug while
	 * debugMode is on.
	 */
	public String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

		String versionName = info.versionName;
		if (debugMode) {
			versionName += "Debug";
		}
		return versionName;
	}

	@Override
	public void onCreate() {
		// BleService is requested before super.onCreate and AppInitializer run. startService only
		// queues the start, so the service's own onCreate runs later on the main thread.
		Intent startIntent = new Intent(getApplicationContext(),
				BleService.class);
		startService(startIntent);
		super.onCreate();
		AppInitializer.getInstance().init(this);
	}

	@Override
	public void onLowMemory() {
		
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		
		super.onTerminate();
	}
	
	
}
