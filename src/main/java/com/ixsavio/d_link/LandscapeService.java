/*
 * While it exists, the service holds an empty system overlay window whose screenOrientation
 * request sets the screen orientation. onCreate adds it with 0, which is
 * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, and onDestroy removes it. overlayShown makes
 * showOverlay and hideOverlay no-ops when repeated.
 */
package com.ixsavio.d_link;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LandscapeService extends Service {
	
	LinearLayout overlayView;
	
	boolean overlayShown = false;
	
	public void hideOverlay() {
		if (overlayShown) {
			WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
			wm.removeViewImmediate(overlayView);
			overlayShown = false;
		}
	}
	
	// adds an empty overlay window that requests the given screen orientation
	public void showOverlay(int orientation) {
		if (!overlayShown) {
			
			overlayView = new LinearLayout(this);
			
			// The flags value 0 passed here is replaced on the next statement.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, 1);
			// Not focusable and not touchable, so input goes to whatever lies underneath; the
			// window exists only for its orientation request.
			lp.flags = 
				(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			lp.screenOrientation = orientation;
			WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
			wm.addView(overlayView, lp);
			overlayView.setVisibility(LinearLayout.VISIBLE);			
			overlayShown = true;
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		showOverlay(0);
		
		System.out.println("onCreate");
	}
	
	@Override
	public void onDestroy() {
		hideOverlay();
		System.out.println("onDestroy");
		super.onDestroy();
	}
}
