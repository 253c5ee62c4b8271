package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): Play services report available.
 */
public class GooglePlayServicesUtil 
{
	public static int isGooglePlayServicesAvailable(Context context) 
	{
		return ConnectionResult.SUCCESS;
	}
}
