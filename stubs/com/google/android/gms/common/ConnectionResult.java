package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a failed connection, which has no resolution here.
 */
public class ConnectionResult 
{
	public static final int SUCCESS = 0;

	public boolean hasResolution() 
	{
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException 
	{
		throw new IntentSender.SendIntentException("no resolution");
	}
}
