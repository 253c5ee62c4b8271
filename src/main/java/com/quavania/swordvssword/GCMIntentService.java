/*
 * Handles Google Cloud Messaging callbacks. The sender ID comes from a string resource, and
 * registration, unregistration and errors are only logged. onMessage stores the push's "type"
 * extra in PushComponentClass.receivedPushMessage. When the main activity is not active and the
 * push has message text, it posts a notification that opens MainActivity carrying that type. The
 * notification is built one of three ways by API level, with either the bundled sound or the
 * system default chosen by a string resource.
 */
package com.quavania.swordvssword;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quavania.pluginsystem.pushcomponent.PushComponentClass;

public class GCMIntentService extends GCMBaseIntentService {
 
@Override
protected String[] getSenderIds(Context context) {

	// Exactly one sender ID is returned, read from the push component's resources.
	return new String[] { getResources().getString(com.quavania.pluginsystem.pushcomponent.R.string.sender_id) };

}

@Override
public void onRegistered(Context context, String registrationId) {
	Log.w("onRegistered", registrationId);
}

@Override
protected void onUnregistered(Context context, String registrationId) {
	Log.w("onUnregistered", "");
	
}

@Override
public void onError(Context context, String errorId) {
	Log.w("onError", errorId);
}

@Override
protected void onMessage(Context context, Intent receivedIntent) {
	Log.i("GCM_intent", "0");
	String titleMessage = receivedIntent.getStringExtra("title");
	String infoMessage = receivedIntent.getStringExtra("message");
	String parameterInMessage = receivedIntent.getStringExtra("type");
	
	// This is stored before the activity check, so it is updated even when no notification is
	// shown.
	PushComponentClass.receivedPushMessage = parameterInMessage;

	if(PushComponentClass.isMainActivityActive == false){
		// A push without a "message" extra produces no notification.
		if (infoMessage != null){
	        Log.w("C2DMReceiver", infoMessage);
	        
	        try
	        {
	        	// If the class cannot be loaded, the ClassNotFoundException lands in the catch
	        	// below.
	        	Class<?> mainActivityClass = Class.forName("com.quavania.pluginsystem.MainActivity");
	        	Intent resultIntent = new Intent(this, mainActivityClass);
	        	resultIntent.putExtra("message", parameterInMessage);
	        	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
	        	// are replaced and the latest type wins.
	        	PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	        	boolean isNeedUseCustomSound;
	        	// The match is exact and case-sensitive: "True" selects the bundled sound, while
	        	// "true" or "yes" fall back to the default.
	        	if (this.getString(com.quavania.pluginsystem.pushcomponent.R.string.is_need_use_sound).compareTo("True") == 0){
	        		isNeedUseCustomSound = true;
	        	} else {
	        		isNeedUseCustomSound = false;
	        	}
	        	
	        	// API 16 and up use the compat builder, API 11–15 use the framework
	        	// Notification.Builder, and older versions use the legacy constructor.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    	    	NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
		    	    		.setSmallIcon(com.quavania.pluginsystem.pushcomponent.R.drawable.new_icon)
		    	    		.setAutoCancel(true)
		    	    		.setContentText(infoMessage)
		    	    		.setContentIntent(resultPendingIntent)
		    	    		.setContentTitle(titleMessage);
	        		if (isNeedUseCustomSound){
	        			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + com.quavania.pluginsystem.pushcomponent.R.raw.push_notification_sound);
	        			nb.setSound(uri);
	        		} else {
	        			nb.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);		        			
	        		}
	    	    	// Every notification uses id 0, so a new push replaces the previous one
	    	    	// instead of stacking.
	    	    	mNotificationManager.notify(0, nb.build());
	    		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    			Notification.Builder builder = new Notification.Builder(context);
	    			builder.setContentIntent(resultPendingIntent)
	    					.setAutoCancel(true)
	    					.setSmallIcon(com.quavania.pluginsystem.pushcomponent.R.drawable.new_icon)
	    					.setContentTitle(titleMessage)
	    					.setContentText(infoMessage);  
	    			if (isNeedUseCustomSound){
	    				Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + com.quavania.pluginsystem.pushcomponent.R.raw.push_notification_sound);
	    				builder.setSound(uri);
	    			} else {
	    				builder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);		        			
	    			}
	    			// getNotification is the build call available on Notification.Builder before
	    			// API 16.
	    			Notification newNotification = builder.getNotification();
	    			mNotificationManager.notify(0, newNotification);
	    		} else {
	    			
	            	Notification notification = new Notification(com.quavania.pluginsystem.pushcomponent.R.drawable.new_icon, titleMessage, System.currentTimeMillis());
	            	// Only this legacy path adds vibration.
	            	notification.defaults |= Notification.DEFAULT_VIBRATE;
	            	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	           		if (isNeedUseCustomSound){
	        			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + com.quavania.pluginsystem.pushcomponent.R.raw.push_notification_sound);
	        			notification.sound = uri;
	        		} else {
	        			// Without a URI, the default sound is requested through the defaults bit.
	        			notification.defaults |= Notification.DEFAULT_SOUND;		        			
	        		}
	            	notification.setLatestEventInfo(context, titleMessage, infoMessage, resultPendingIntent);

	            	mNotificationManager.notify(0, notification);
	    		}
	    	        	
	        } catch(Exception ex)
	        {ex.printStackTrace();
	        	// Any exception from the block is logged under this same message, not only a
	        	// missing activity class.
	        	Log.e("ReceiverError", "ActivityNotFound");}

	    	
		}

		
	}

}
}
