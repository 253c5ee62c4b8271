package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.GamesManagementStandIn;

import java.io.IOException;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): gives a token for an account and a
 * scope, and starts the games-management stand-in that the token is for.
 */
public class GoogleAuthUtil 
{
	public static String getToken(Context context, String accountName, String scope) throws IOException 
	{
		GamesManagementStandIn.start();
		return "stand-in-" + Integer.toHexString((accountName + " " + scope).hashCode());
	}
}
