package com.google.android.gms.games;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): status codes of the games APIs.
 */
public class GamesStatusCodes 
{
	public static final int STATUS_OK = 0;
}
