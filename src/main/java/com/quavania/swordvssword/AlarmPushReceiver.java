/*
 * Turns an alarm broadcast into a local notification when the app is not in the foreground. The
 * title, message and custom-sound flag are read from the intent extras and passed to
 * LocalPushComponentClass.CreatePush.
 */
package com.quavania.swordvssword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass;

public class AlarmPushReceiver extends BroadcastReceiver {

@Override
public void onReceive(Context context, Intent intent) {

	// The notification is skipped only when a component instance exists and reports the app as
	// active.
	if (LocalPushComponentClass.componentInstance == null ||
			(LocalPushComponentClass.componentInstance != null && (LocalPushComponentClass.componentInstance.isAppActive == false))){
			Bundle b = intent.getExtras();

			// Alarms that carry no extras are dropped.
			if(b != null){
			String title = b.getString(LocalPushComponentClass.TITLE_TAG);
			String contextMessage = b.getString(LocalPushComponentClass.CONTEXT_MESSAGE_TAG);
			// getBoolean yields false when the flag was never put in the extras.
			boolean isNeedUseCustomSound = b.getBoolean(LocalPushComponentClass.SOUD_FLAG);
			
			LocalPushComponentClass.CreatePush(context, title, contextMessage, isNeedUseCustomSound);
			}
			
	}

}
}
