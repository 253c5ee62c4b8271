package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): gives a token for an account and a scope.
 */
public class GoogleAuthUtil 
{
	public static String getToken(Context context, String accountName, String scope) 
	{
		return "stand-in-" + Integer.toHexString((accountName + " " + scope).hashCode());
	}
}
