package com.ixsavio.d_link;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Network updates requested by OnNaviClick. The first fix is enough for getLastKnownLocation, so
 * the listener then removes itself.
 */
class NaviLocationListener
	implements LocationListener
{
	final MainActivity activity;

	NaviLocationListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onLocationChanged(Location location)
	{
		((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public void onProviderEnabled(String provider)
	{
	}

	public void onProviderDisabled(String provider)
	{
	}
}
