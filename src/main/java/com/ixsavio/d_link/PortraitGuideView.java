/*
 * Draws a calibration guide for the portrait check: on each redraw it measures the full display,
 * draws a white cross at one of five spots chosen by the owning activity's counter, and writes two
 * instruction strings in the upper part. Counter values 0 to 4 put the cross at top-left,
 * top-right, bottom-right, bottom-left and centre, each as a fraction of the measured width and
 * height. The activity must change counter and invalidate the view for the cross to move; any
 * other counter value leaves only the text.
 */
package com.ixsavio.d_link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

class PortraitGuideView extends View{
	/**
	 * One paint serves both the cross lines and the text, so the 5 px round stroke and 35 px
	 * monospace size apply to both.
	 */
	Paint paint = new Paint();;
	Canvas canvas;
	final VerifyPortraitActivity activity;
	int width,height;
	public PortraitGuideView(VerifyPortraitActivity activity,
							 Context context) {
		super(context);
		this.activity =activity;


		paint.setColor(Color.WHITE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5f);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(35);
	}
	/**
	 * Fills width and height from Display.getRealSize, looked up by reflection, which can include
	 * space taken by system bars; before Ice Cream Sandwich it uses the display metrics of the
	 * resources instead.
	 */
	@SuppressLint("NewApi")
	private void measureScreen(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Display display = ((WindowManager)	activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			try {
				Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			width = size.x;
			height = size.y;
		}
		else{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// Measuring on every draw means a rotation is picked up at the next redraw.
		measureScreen();
		if (activity.counter == 0){
			// Four 40 px arms make each cross 80 px across; on a 1080 x 1920 display counter 0
			// centres it at (216, 384).
			float x = width* 0.2f;
			float y = height*0.2f;
			this.canvas.drawLine(x, y, x, y+40, paint);
			this.canvas.drawLine(x, y, x, y-40, paint);
			this.canvas.drawLine(x, y, x+40, y, paint);
			this.canvas.drawLine(x, y, x-40, y, paint);
		}
		if (activity.counter == 1){
			float x = width* 0.8f;
			float y = height*0.2f;
			this.canvas.drawLine(x, y, x, y+40, paint);
			this.canvas.drawLine(x, y, x, y-40, paint);
			this.canvas.drawLine(x, y, x+40, y, paint);
			this.canvas.drawLine(x, y, x-40, y, paint);
		}
		if (activity.counter == 2){
			float x = width* 0.8f;
			float y = height*0.8f;
			this.canvas.drawLine(x, y, x, y + 40, paint);
			this.canvas.drawLine(x, y, x, y-40, paint);
			this.canvas.drawLine(x, y, x+40, y, paint);
			this.canvas.drawLine(x, y, x-40, y, paint);
		}
		if (activity.counter == 3){
			float x = width* 0.2f;
			float y = height*0.8f;
			this.canvas.drawLine(x, y, x, y+40, paint);
			this.canvas.drawLine(x, y, x, y-40, paint);
			this.canvas.drawLine(x, y, x+40, y, paint);
			this.canvas.drawLine(x, y, x-40, y, paint);
		}
		if (activity.counter == 4){
			float x = width * 0.5f;
			float y = height * 0.5f;
			this.canvas.drawLine(x, y, x, y+40, paint);
			this.canvas.drawLine(x, y, x, y-40, paint);
			this.canvas.drawLine(x, y, x+40, y, paint);
			this.canvas.drawLine(x, y, x-40, y, paint);
		}

		this.canvas.drawText(activity.context.getString(R.string.vertical_screen), width*0.25f, height*0.3f, paint);
		this.canvas.drawText(activity.context.getString(R.string.point_cross), width*0.25f, height*0.3f+50, paint);
	}


}
