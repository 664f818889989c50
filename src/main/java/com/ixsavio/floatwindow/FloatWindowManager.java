/*
 * Keeps at most one small and one big floating window, each with its own layout params, and adds
 * or removes them through one cached WindowManager. The windows switch by hiding one and showing
 * the other; each hide clears that window's params, so each show builds fresh params from the
 * static size the new window's constructor just recorded. The window manager and params are
 * package-visible so BrightnessRestorer can change the shown window's brightness. It also reports
 * whether a service with a given class name is running.
 */
package com.ixsavio.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.List;

/**
 * 悬浮窗口管理者类
 * 
 */
public class FloatWindowManager {

	/**
	 * 小悬浮窗口的实例
	 */
	private static SmallFloatWindow smallWindow;

	/**
	 * 大悬浮窗口的实例
	 */
	private static BigFloatWindow bigWindow;

	/**
	 * 小悬浮窗口的参数
	 */
	static LayoutParams smallParams;

	/**
	 * 大悬浮窗口的参数
	 */
	static LayoutParams bigParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗口
	 */
	static WindowManager windowManager;

	/**
	 * 用于查询正在运行的服务
	 */
	private static ActivityManager activityManager;

	/**
	 * 在屏幕的合适位置 创建小悬浮窗口。若已创建则不做任何操作
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void showSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// A call while the small window exists changes nothing, so no second view is added.
		if (smallWindow == null) {
			smallWindow = new SmallFloatWindow(context);
			if (smallParams == null) {
				smallParams = new LayoutParams();
				smallParams.type = LayoutParams.TYPE_PHONE;
				smallParams.format = PixelFormat.RGBA_8888;
				// Not touch modal lets touches outside reach what lies behind, not focusable
				// leaves key input to other windows, and watching outside touches delivers
				// ACTION_OUTSIDE to SmallFloatWindow, which restores brightness and restarts its
				// dim timer on it.
				smallParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				smallParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallParams.width = SmallFloatWindow.width;
				smallParams.height = SmallFloatWindow.height;
				// Starts at the right edge and half way down: x 1080, y 960 on a 1080 x 1920
				// display.
				smallParams.x = screenWidth;
				smallParams.y = screenHeight / 2;
			}
			windowManager.addView(smallWindow, smallParams);
			// SmallFloatWindow drags itself by changing these same params, so it needs them before
			// the first touch.
			smallWindow.setParams(smallParams);
		}

	}

	public static boolean isServiceRunning(String serviceName,Context context) {
		ActivityManager activityManager = getActivityManager(context);
		boolean isRunning = false;
		// Only the first 100 running services are checked, matched on the exact class name, so a
		// service past that count reads as not running.
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager
				.getRunningServices(100);
		for (int i = 0; i < runningServices.size(); i++) {
			if (runningServices.get(i).service.getClassName()
					.equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 将小悬浮窗口从屏幕上移除
	 * 
	 * @param context
	 */
	public static void hideSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
			// Clearing the params makes the next show rebuild them at the starting position
			// instead of where the window was dragged.
			smallParams = null;
		}
	}

	/**
	 * 创建大悬浮窗口。若已创建则不做任何操作
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void showBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (bigWindow == null) {
			bigWindow = new BigFloatWindow(context);
			if (bigParams == null) {
				bigParams = new LayoutParams();
				// No flags are set, so unlike the small window this one can take focus and gets no
				// outside touches.
				bigParams.x = 0;
				bigParams.y = 0;
				bigParams.type = LayoutParams.TYPE_PHONE;
				bigParams.format = PixelFormat.RGBA_8888;
				bigParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigParams.width = BigFloatWindow.width;
				bigParams.height = BigFloatWindow.height;
			}
			windowManager.addView(bigWindow, bigParams);
		}

	}

	/**
	 * 将大悬浮窗口从屏幕上移除
	 * 
	 * @param context
	 */
	public static void hideBigWindow(Context context) {
		if (bigWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindow);
			bigWindow = null;
			bigParams = null;
		}
	}

	/**
	 * 获取WindowManager
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first context passed in fixes the cached manager for every later call.
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	private static ActivityManager getActivityManager(Context context) {
		if (activityManager == null) {
			activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}
}
