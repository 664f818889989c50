/*
 * Shows the collapsed floating button, which can be dragged or tapped: a drag moves the window by
 * rewriting the layout params handed over through setParams, and a tap shorter than 300 ms swaps
 * it for the big window. Attaching and each touch down undo any dim; attaching, an outside touch,
 * or a release that is not a tap schedules the next dim 10 seconds later.
 */
package com.ixsavio.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixsavio.d_link.R;

import java.lang.reflect.Field;

/**
 * 悬浮框组合的布局文件
 *
 */
public class SmallFloatWindow extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int width;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int height;

	private BrightnessRestorer restorer = null;

	private Context context;

	private WindowManager windowManager;

	public SmallFloatWindow(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		width = view.getLayoutParams().width;
		height = view.getLayoutParams().height;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (restorer == null) {
			restorer = new BrightnessRestorer(this);
		}
		// dimmed is shared, so a dim set while the big window was shown is undone as soon as this
		// window appears.
		restorer.restoreIfDimmed();
		postDelayed(restorer, 10000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver((BroadcastReceiver) getTag());
		removeCallbacks(restorer);
	}

	private float rawX,rawY,downRawX,downRawY;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * The touch point inside the view, kept so the window does not jump under the finger while
	 * dragging.
	 */
	private float offsetX,offsetY;

	private long downTime;

	private boolean isQuickTap() {
		return System.currentTimeMillis() - downTime < 300;
	}

	private void updatePosition() {
		// Example: a touch at (20, 30) inside the view at raw (500, 800) with a 60 px status bar
		// gives rawY 740, moving the window to x 480, y 710.
		layoutParams.x = (int) (rawX - offsetX);
		layoutParams.y = (int) (rawY - offsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	private void switchToBigWindow() {
		FloatWindowManager.hideSmallWindow(getContext());
		FloatWindowManager.showBigWindow(getContext());
	}

	private static int cachedStatusBarHeight;
	private int getStatusBarHeight() {
		// Zero marks the height as not yet known, so after a failed lookup it is retried on every
		// touch and 0 is subtracted meanwhile.
		if (cachedStatusBarHeight == 0) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimens = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int resourceId = (Integer) field.get(dimens);
				cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedStatusBarHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				offsetX = event.getX();
				offsetY = event.getY();
				downRawX = event.getRawX();
				downRawY = event.getRawY() - getStatusBarHeight();
				rawX = event.getRawX();
				rawY = event.getRawY() - getStatusBarHeight();
				downTime = System.currentTimeMillis();
				if(removeCallbacks(restorer)){
					restorer.restoreIfDimmed();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				rawX = event.getRawX();
				rawY = event.getRawY() - getStatusBarHeight();
				updatePosition();
				break;
			case MotionEvent.ACTION_OUTSIDE:
				Log.d("small view","on touch");
				if(removeCallbacks(restorer)){
					restorer.restoreIfDimmed();
				}
				postDelayed(restorer,10000);
				break;
			case MotionEvent.ACTION_UP:
				// Only elapsed time decides; a fast drag under 300 ms also opens the big window.
				if (isQuickTap()) {
					switchToBigWindow();
				}
				else{
					postDelayed(restorer,10000);
				}
				break;
			default:
		}
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.layoutParams = params;
	}

}
