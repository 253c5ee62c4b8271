/*
 * Posts local notifications that open the app's main activity, either at once or later through an
 * alarm broadcast. plugin_createLocalPush passes the host activity to CreatePush, which builds the
 * notification with Notification.Builder on API 11 and up and with the older Notification
 * constructor below that. Both paths post under the one shared id notificationCode.
 * plugin_createAlarmNotification puts title, text and sound flag into an intent under the TAG
 * keys, for a receiver class found by name to read when the alarm fires. isAppActive follows the
 * lifecycle: true on registration and resume, false on stop.
 */
package com.quavania.pluginsystem.localpushcomponent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;

public class LocalPushComponentClass extends BaseComponentClass 
{
	/**
	 * Set by registerComponent, so it holds the most recently registered instance.
	 */
	public static LocalPushComponentClass componentInstance;
	public static String TITLE_TAG = "Title";
	public static String CONTEXT_MESSAGE_TAG = "ContextMessage";
	public static String SOUD_FLAG = "CustomSound";
	/**
	 * Every CreatePush call notifies with this id, so a new notification replaces one that is
	 * still shown.
	 */
	public static int notificationCode = 202;
	public boolean isAppActive = false;
    
    @Override
    public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
    {
    	// If base registration fails, componentInstance and isAppActive are left as they were.
    	if (!super.registerComponent(objName, methodName, requairedComponentVersion)) return false;
    	
    	componentInstance = this;
    	
    	isAppActive = true;
    	return true;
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
		isAppActive = true;
	}
	
	@Override
	public void onStop()
	{
		isAppActive = false;
	}
	  
    public static void plugin_createLocalPush(String titleString, String contextMessage, boolean isNeedUseCustomSound)
    {
    	// instanceOfMainActivity comes from the base class and serves as the notification context.
    	CreatePush(instanceOfMainActivity, titleString, contextMessage, isNeedUseCustomSound);
    }
	
    public static void CreatePush(Context context, String titleString, String contextMessage, boolean isNeedUseCustomSound)
    {	
    	try 
    	{	
    		// The tap target is resolved by name at run time; if the class is absent, the
    		// ClassNotFoundException is caught below and nothing is posted.
    		Class<?> c = Class.forName("com.quavania.pluginsystem.MainActivity");
    		Intent resultIntent = new Intent(context, c);   
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent
            // rather than creating new ones.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
             
    		         
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // HONEYCOMB is API level 11, the first level with Notification.Builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)      
            {  
            	Notification.Builder builder = new Notification.Builder(context);
            	builder.setContentIntent(resultPendingIntent)
            			.setAutoCancel(true)
            			.setSmallIcon(R.drawable.local_push_icon)
            			.setContentTitle(titleString)
            			.setContentText(contextMessage);
            	
            	
            	if (isNeedUseCustomSound == true)
            	{
            		// The sound URI is built from the package name and the resource id of
            		// R.raw.horn.
            		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.horn);
            		builder.setSound(uri);
            	}
            	
            	Notification newNotification = builder.getNotification();
            	mNotificationManager.notify(notificationCode, newNotification);
            }
            else 
            {             
				Notification n = new Notification(R.drawable.local_push_icon, titleString, System.currentTimeMillis());
				// Only this legacy path adds default vibration; the builder path does not set it.
				n.defaults |= Notification.DEFAULT_VIBRATE;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				
				if (isNeedUseCustomSound == true)
            	{
					n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.horn);
            	}
			
				// setLatestEventInfo attaches the title, text and tap intent that the builder path
				// sets with its own calls.
				n.setLatestEventInfo(context, titleString, contextMessage, resultPendingIntent);				
				mNotificationManager.notify(notificationCode, n);
            }
		} 
    	catch (ClassNotFoundException e) 
    	{
			e.printStackTrace();
			Log.i("Unity3D", e.toString());
		}
    }
    
    /**
     * alarmDelay is in milliseconds from now on the wall clock, e.g. 60000 fires one minute later.
     * The sum is computed as a long. Reusing a requestCode gives an equal PendingIntent, updated
     * with the new extras, so set replaces the alarm scheduled earlier with that code.
     */
    public static void plugin_createAlarmNotification(String titleString, String contextMessage, boolean isNeedUseCustomSound, int alarmDelay, int requestCode)
    {
    	try 
    	{    		
			// The receiver class name is the package name plus ".AlarmPushReceiver"; if it is
			// absent, the exception is caught and no alarm is set.
			Intent intent = new Intent(instanceOfMainActivity, Class.forName(instanceOfMainActivity.getPackageName() + ".AlarmPushReceiver"));
			intent.putExtra(TITLE_TAG, titleString);
			intent.putExtra(CONTEXT_MESSAGE_TAG, contextMessage);
			intent.putExtra(SOUD_FLAG, isNeedUseCustomSound);
			
			PendingIntent pIntent = PendingIntent.getBroadcast(instanceOfMainActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
			AlarmManager am = (AlarmManager)instanceOfMainActivity.getSystemService(Context.ALARM_SERVICE);
	    	
	    	// RTC_WAKEUP measures against wall-clock time and wakes the device when the alarm
	    	// fires.
	    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmDelay, pIntent);
    	
		} 
    	catch (ClassNotFoundException e) 
    	{			
			e.printStackTrace();
		}
    }
    
}
