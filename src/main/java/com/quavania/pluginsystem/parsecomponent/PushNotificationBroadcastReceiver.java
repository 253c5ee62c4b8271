/*
 * Customizes Parse push handling by reading fields from the JSON string in the "com.parse.Data"
 * extra through getParameter. On receive and on open, the "params" field goes to
 * ParseComponentClass.SetPushParams before the base handling runs. Notifications are built only
 * while the main activity is inactive, with a custom sound and the alert as ticker.
 */
package com.quavania.pluginsystem.parsecomponent;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationBroadcastReceiver extends ParsePushBroadcastReceiver 
{
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected Notification getNotification(final Context context, final Intent intent) 
	{
		// Returning null shows no notification while the app is active.
		if (ParseComponentClass.isMainActivityActive)
			return null;
		String sound = getParameter(intent.getStringExtra("com.parse.Data"), "sound");
		Uri soundUri; 
		if (sound.equals("default"))
			soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		else
		{
			if (sound.length() > 4)
				sound = sound.substring(0, sound.length() - 4);
			soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/"+sound);
		}
		Notification notification = super.getNotification(context, intent);
		// The base class shows nothing for a push without alert and title.
		if (notification == null)
			return null;
		// Omitting DEFAULT_SOUND lets soundUri set below take effect instead of the default sound.
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
		notification.sound = soundUri;
		notification.tickerText = getParameter(intent.getStringExtra("com.parse.Data"), "alert");
		return notification;
	}
	
	@Override
	protected void onPushReceive(final Context context, final Intent intent) 
	{
		String params = getParameter(intent.getStringExtra("com.parse.Data"), "params");
		ParseComponentClass.SetPushParams(params);
		super.onPushReceive(context, intent);
	}
	
	@Override
	protected void onPushDismiss(final Context context, final Intent intent) 
	{
		super.onPushDismiss(context, intent);
	}
	
	@Override
	protected void onPushOpen(final Context context, final Intent intent) 
	{
		String params = getParameter(intent.getStringExtra("com.parse.Data"), "params");
		ParseComponentClass.SetPushParams(params);
		super.onPushOpen(context, intent);
	}
	
	/**
	 * Returns "" when the JSON fails to parse or lacks the key, since getString throws
	 * JSONException for a missing key.
	 */
	String getParameter(String message, String key)
	{
		String params = "";
		try 
		{
			JSONObject json = new JSONObject(message);
			params = json.getString(key);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return params;
	}
}
