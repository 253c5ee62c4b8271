package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for the GCM client library's GCMRegistrar (not served): it keeps the registration id
 * that the push servers sent, in the app's preferences.
 */
public final class GCMRegistrar 
{
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	private GCMRegistrar() {}

	/** The stored registration id, "" while none is stored. */
	public static String getRegistrationId(Context context) 
	{
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) 
	{
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context) 
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
