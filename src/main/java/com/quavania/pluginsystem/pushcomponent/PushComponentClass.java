/*
 * Registers for GCM push messages and hands a pending push message to the receiver object by
 * polling. registerComponent seeds receivedPushMessage from the launching intent's "message"
 * extra, starts a timer task and sends a registration intent. The timer task delivers the message
 * once the activity is active, the receiver flag set by plugin_onUnityReceiverSetted is true and
 * the message is non-empty, then clears it. The flags are volatile because the timer thread reads
 * them.
 */
package com.quavania.pluginsystem.pushcomponent;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.quavania.basecomponents.BaseComponentClass;

import java.util.Timer;
import java.util.TimerTask;

public class PushComponentClass extends BaseComponentClass
{	
	public static PushComponentClass componentInstance;
	/**
	 * Both null and "" mean nothing is waiting to be delivered.
	 */
	public static volatile String receivedPushMessage = "";
	public static volatile boolean isMainActivityActive = false;
	public static volatile boolean isPushReceiverOnUnitySideSetted = false;
	public static String inviteMessage;
	private static Timer myTimer;

    @Override
    public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
    {
    	if (!super.registerComponent(objName, methodName, requairedComponentVersion)) return false;
    	
    	componentInstance = this;
    	
    	//reinit data
    	receivedPushMessage = "";
    	
    	//create monitor thread
    	if (myTimer != null) myTimer.cancel();
    	myTimer = new Timer();
    	// Polls every 500 ms starting at once. Each registration replaces the Timer of the one before.
    	myTimer.schedule(new UpdateActivityTask(), 0, 500);
    	
    	//pick up a message the activity was started with
    	receivedPushMessage = instanceOfMainActivity.getIntent().getStringExtra("message");
    	
    	// The result of this call is not used.
    	GCMRegistrar.getRegistrationId(instanceOfMainActivity);

    	//register for pushes
     	Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
     	registrationIntent.setPackage("com.google.android.gms");
        // "app" carries a PendingIntent identifying this app to the registration service, and
        // "sender" the sender id from resources.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(instanceOfMainActivity, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", instanceOfMainActivity.getResources().getString(R.string.sender_id));
        instanceOfMainActivity.startService(registrationIntent);
        
        inviteMessage = instanceOfMainActivity.getResources().getString(R.string.invite_push);
        isMainActivityActive = true;
    	return true;
    }
	
	@Override
	public int getComponentVersion()
	{
		COMPONENT_VERSION = 2;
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
    
    public static void plugin_onUnityReceiverSetted()
    {
    	isPushReceiverOnUnitySideSetted = true;
    }
    
    private class UpdateActivityTask extends TimerTask
    {
		@Override
		public void run() 
		{
			if ((isMainActivityActive == true) && 
			receivedPushMessage != null && 
			receivedPushMessage.length() != 0 && 
			isPushReceiverOnUnitySideSetted == true)
			{
				// Copied and then cleared so the next tick does not deliver the same message
				// again.
				String message = receivedPushMessage;
				receivedPushMessage = "";
				componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, message);
			}
		}
    }
    
    public static String plugin_getToken()
    {
    	return GCMRegistrar.getRegistrationId(instanceOfMainActivity);
    }
}
