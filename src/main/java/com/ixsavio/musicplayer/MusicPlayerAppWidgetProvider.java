/*
 * Drives the home-screen widget from one static RemoteViews shared by every call in the process.
 * onUpdate creates the views if needed, binds the play/pause, next and previous buttons to
 * broadcast PendingIntents, and pushes the views out. onReceive listens for the play/pause status
 * broadcast. It then swaps the play/pause image to match the status and republishes the same
 * views. The static field lets a status update reuse the views built by the last onUpdate.
 */
package com.ixsavio.musicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixsavio.d_link.R;

public class MusicPlayerAppWidgetProvider extends AppWidgetProvider {

	private static RemoteViews widgetViews = null;
	
    public static void setButtonAction(Context context, RemoteViews views, int buttonId, String action)
    {
    	Intent intent = new Intent(action);
    	// All three use request code 0; their different action strings keep the PendingIntents
    	// distinct, because intent matching compares actions.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    	views.setOnClickPendingIntent(buttonId, pendingIntent);
    	
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		if (intent.getAction().equals("com.example.nature.PLAYPAUSE_STATUS")) {
			// After a process restart the views are rebuilt with their button actions first.
			if (widgetViews == null) {
				onUpdate(context, AppWidgetManager.getInstance(context), null);
			}
			
			// 0, or a missing extra, shows the play icon; any other value shows pause.
			int status = intent.getIntExtra("com.example.nature.PLAYPAUSE_STATUS", 0);
			widgetViews.setImageViewResource(R.id.musicwidget_playpause, (status == 0 ? R.drawable.play_n : R.drawable.pause_n));
			ComponentName widget = new ComponentName(context, MusicPlayerAppWidgetProvider.class);
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			widgetManager.updateAppWidget(widget, widgetViews);
		}
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	    
	    if (widgetViews == null) {
			widgetViews = new RemoteViews(context.getPackageName(), R.layout.musicplayer_appwidget);				
		}
	    
	    setButtonAction(context, widgetViews, R.id.musicwidget_playpause, "com.ixsavio.musicplayer,WIDGET_PLAYPAUSE");
	    setButtonAction(context, widgetViews, R.id.musicwidget_nextsong, "com.ixsavio.musicplayer,WIDGET_PLAY_NEXT");
	    setButtonAction(context, widgetViews, R.id.musicwidget_presong, "com.ixsavio.musicplayer,WIDGET_PLAY_PREV");

	    ComponentName widget = new ComponentName(context, MusicPlayerAppWidgetProvider.class);
	    // Updating by ComponentName applies the views to every instance of this widget, whatever
	    // appWidgetIds held, including null.
	    appWidgetManager.updateAppWidget(widget, widgetViews);
	}

}
