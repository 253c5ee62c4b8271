/*
 * Routes push and registration intents to the subclass's callbacks, storing or clearing the
 * registration id first.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Replacement for the GCM client library's GCMBaseIntentService (not served): it hands a push
 * message to onMessage, and a registration answer to onRegistered (after storing its id),
 * onUnregistered or onError.
 */
public abstract class GCMBaseIntentService extends IntentService 
{
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() 
	{
		super("GCMIntentService");
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		if (ACTION_RECEIVE.equals(intent.getAction())) 
		{
			onMessage(this, intent);
		} 
		else if (ACTION_REGISTRATION.equals(intent.getAction())) 
		{
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) 
			{
				GCMRegistrar.setRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} 
			else if (unregistered != null) 
			{
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, old);
			} 
			else if (error != null) 
			{
				// Errors are passed on without the real library's retry with backoff.
				onError(this, error);
			}
		}
	}
}
