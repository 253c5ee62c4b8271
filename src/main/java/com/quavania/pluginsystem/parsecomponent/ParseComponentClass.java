/*
 * Connects the Parse backend to the plugin messaging layer. onApplicationCreate initializes Parse
 * from string resources and saves the device installation. A successful registerComponent
 * publishes the instance in a static field, so the static plugin_ methods and the push receiver
 * can reach its sendMessageDelegate. Push params are buffered until both a message and a receiver
 * callback name exist; whichever of SetPushParams or plugin_registerPushReceiver supplies the
 * second one delivers the message once and clears it.
 */
package com.quavania.pluginsystem.parsecomponent;

import android.app.Application;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;
import com.parse.FunctionCallback;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;

import java.util.HashMap;

public class ParseComponentClass extends BaseComponentClass
{
	
	/**
	 * Set true on registration and onResume, false on onPause and onStop;
	 * PushNotificationBroadcastReceiver reads it to suppress system notifications while the app is
	 * in front.
	 */
	public static boolean isMainActivityActive = false;
	
	/**
	 * Assigned only by a successful registerComponent; the static methods below dereference it, so
	 * registration must come first.
	 */
	public static ParseComponentClass componentInstance = null;
	/**
	 * Holds push params that have no receiver callback yet; set to null once delivered.
	 */
	public static String receivedPushMessage = null;
	public static String pushReceiverCallbackName = null;
	
	@Override
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion)
	{
		// The instance is published only when base registration succeeds.
		if (!super.registerComponent(objName, methodName, requairedComponentVersion))
			return false;
		else
		{
			ParseComponentClass.componentInstance = this;
			isMainActivityActive = true;
		}
		return true;
	}
	
    public static void onApplicationCreate(Application application) 
    {
        Parse.initialize(application, application.getString(R.string.parse_application_key), application.getString(R.string.parse_client_id));
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
    
	@Override
	public int getComponentVersion() 
	{
		COMPONENT_VERSION = 1;
		return COMPONENT_VERSION;
	}
	
    @Override
    public void onResume() 
    {
    	super.onResume();
    	isMainActivityActive = true;
    }
    
    @Override
    public void onStop() 
    {
    	super.onStop();
    	isMainActivityActive = false;
    }
    
    @Override
    public void onPause() 
    {
    	super.onPause();
    	isMainActivityActive = false;
    }
    
	/**
	 * keys and values are parallel arrays read up to keyCount, so both must hold at least keyCount
	 * entries; a repeated key keeps its last value.
	 */
	public static void plugin_callParseCloudFunction(String functionName, String[] keys, String[] values, int keyCount, final String callbackName)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		for(int i = 0; i < keyCount; i++)
			params.put(keys[i], values[i]);

		ParseCloud.callFunctionInBackground(functionName, params, new FunctionCallback<Object>()
		{
			@Override
			public void done(Object responce, ParseException e) 
			{
				// The response is ignored and only success or failure is reported, e.g.
				// callbackName "login" yields "login_true" or "login_false".
				if (e == null)
					componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, callbackName+"_true");
				else
					componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, callbackName+"_false");
			}
		});
	}
	
	public static void plugin_addApplicationKey(String key, String value)
	{
        ParseInstallation.getCurrentInstallation().put(key, value);
        // The put only changes the local installation; this save persists the new key.
        ParseInstallation.getCurrentInstallation().saveInBackground();
	}	
	
	public static void SetPushParams(String params)
	{
		receivedPushMessage = params;
		// Pushes use pushReceiverCallbackName as the method name instead of sendMethodName;
		// without a non-empty callback the message waits for plugin_registerPushReceiver.
		if (pushReceiverCallbackName != null && ! pushReceiverCallbackName.equals("") && receivedPushMessage != null && ! receivedPushMessage.equals(""))
		{
			componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, pushReceiverCallbackName, receivedPushMessage);
			receivedPushMessage = null;
		}
	}
	
	public static void plugin_registerPushReceiver(String callbackName)
	{
		pushReceiverCallbackName = callbackName;
		// Delivers a push that arrived before any callback was registered.
		if (receivedPushMessage != null && ! receivedPushMessage.equals(""))
		{
			componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, pushReceiverCallbackName, receivedPushMessage);
			receivedPushMessage = null;
		}
	}
}
