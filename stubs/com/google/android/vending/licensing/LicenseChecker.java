package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play's licensing server, which is not here: it always refuses.
 */
public class LicenseChecker 
{
	public LicenseChecker(Context context, String publicKey, byte[] salt) {}

	/** Whether Google Play licenses the app's expansion files: never here. */
	public boolean checkAccess() 
	{
		Log.i("LicenseChecker", "no licensing server here: refused");
		return false;
	}
}
