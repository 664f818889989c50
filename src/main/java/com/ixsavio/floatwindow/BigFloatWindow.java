/*
 * Builds the expanded floating panel: it inflates the panel layout, records its size in static
 * fields for FloatWindowManager's layout params, and wires four buttons plus a touch listener on
 * the root layout. Once attached it schedules a brightness dim after 10 seconds. Detaching
 * unregisters the screen-state receiver that the restorer stored in the view tag, and cancels the
 * pending dim.
 */
package com.ixsavio.floatwindow;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsavio.d_link.R;

/**
 * 悬浮框组合的布局文件
 *
 */
public class BigFloatWindow extends LinearLayout {

	/**
	 * 记录大悬浮窗口的宽度
	 */
	public static int width;

	/**
	 * 记录大悬浮窗口的高度
	 */
	public static int height;

	Button horizontalButton;

	private BrightnessRestorer restorer;

	private Instrumentation instrumentation;

	public BigFloatWindow(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		View view = findViewById(R.id.big_window_layout);
		// showBigWindow reads these statics right after this constructor returns, so they must be
		// set here before the window is added.
		width = view.getLayoutParams().width;
		height = view.getLayoutParams().height;
		view.setOnTouchListener(new WindowTouchListener(this,context));
		this.horizontalButton = (Button)findViewById(R.id.bt_horizontal);
		// The label reflects whether the landscape service is running at the moment the panel is
		// built.
		if(FloatWindowManager.isServiceRunning("com.ixsavio.d_link.LandscapeService",context)){
			horizontalButton.setText(R.string.ScreenCancelForce);
		}
		else{
			horizontalButton.setText(R.string.ScreenForceHorizontal);
		}
		horizontalButton.setOnClickListener(new ToggleServiceClickListener(this,context));
		Button homeButton = (Button)findViewById(R.id.bt_home);
		homeButton.setOnClickListener(new HomeKeyClickListener(this,context));
		Button returnButton = (Button)findViewById(R.id.bt_return);
		returnButton.setOnClickListener(new BackKeyClickListener(this,context));
		Button playCarButton = (Button)findViewById(R.id.bt_playcar);
		playCarButton.setOnClickListener(new PlayCarClickListener(this,context));

	    instrumentation = new Instrumentation();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The restorer, and with it the receiver registration, is created only on the first attach
		// of this view.
		if (restorer == null) {
			restorer = new BrightnessRestorer(this);
		}
		postDelayed(restorer, 10000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver((BroadcastReceiver)getTag());
		removeCallbacks(restorer);
	}

}
