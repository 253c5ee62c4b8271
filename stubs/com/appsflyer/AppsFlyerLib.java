/*
 * Keeps what the app passes in public fields and an event list, and logs events rather than
 * sending them anywhere.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt). It keeps what it is given,
 * logs each tracked event with its values, keeps one AppsFlyer UID per install in the app's preferences,
 * and answers every purchase validation as unpaid.
 */
public class AppsFlyerLib 
{
	private static final String TAG = "AppsFlyerStandIn";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public String devKey;
	public String customerUserId;
	public boolean useHttpFallback;
	public boolean collectAndroidId;
	public boolean collectImei;
	public String publicKey;
	/** Each tracked event as "name values". */
	public final List<String> events = new ArrayList<String>();
	private AppsFlyerInAppPurchaseValidatorListener validatorListener;

	public static AppsFlyerLib getInstance() 
	{
		return instance;
	}

	public void startTracking(Application application, String key) 
	{
		devKey = key;
	}

	public void setCustomerUserId(String id) 
	{
		customerUserId = id;
	}

	public void setUseHTTPFalback(boolean use) 
	{
		useHttpFallback = use;
	}

	public void setCollectAndroidID(boolean collect) 
	{
		collectAndroidId = collect;
	}

	public void setCollectIMEI(boolean collect) 
	{
		collectImei = collect;
	}

	public void sendDeepLinkData(Activity activity) 
	{
		Log.i(TAG, "deep link data: " + activity.getIntent().getData());
	}

	public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) 
	{
		validatorListener = listener;
	}

	public void trackAppLaunch(Context context, String key) 
	{
		trackEvent(context, "app_launch", null);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) 
	{
		String event = eventName + " " + eventValues;
		events.add(event);
		Log.i(TAG, "event: " + event);
	}

	public void validateAndTrackInAppPurchase(Context context, String key, String signature, String purchaseData, String price, String currency, Map<String, String> additionalParameters) 
	{
		publicKey = key;
		// Always reports failure, unlike the real SDK, which validates the purchase with its
		// servers and can report success.
		if (validatorListener != null) validatorListener.onValidateInAppFailure("not paid: no purchase is validated here");
	}

	public String getAppsFlyerUID(Context context) 
	{
		SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", null);
		if (uid == null) 
		{
			uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
			preferences.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
