package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the status of a result; none has a resolution here.
 */
public class Status 
{
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) 
	{
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() 
	{
		return statusCode == CommonStatusCodes.SUCCESS;
	}

	public int getStatusCode() 
	{
		return statusCode;
	}

	public String getStatusMessage() 
	{
		return statusMessage;
	}

	public boolean hasResolution() 
	{
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException 
	{
		throw new IntentSender.SendIntentException("no resolution");
	}
}
