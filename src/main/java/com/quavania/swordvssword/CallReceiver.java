/*
 * Forwards phone state broadcasts: ringing calls OnCallIncoming(true) and idle calls
 * OnCallIncoming(false). Other states are ignored, and nothing is sent while
 * BaseFunctions.componentInstance is null.
 */
package com.quavania.swordvssword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quavania.pluginsystem.utils.BaseFunctions;

public class CallReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// EXTRA_STATE_OFFHOOK matches neither branch, so answering a call sends nothing.
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
		{
			if (BaseFunctions.componentInstance != null)
				BaseFunctions.componentInstance.OnCallIncoming(true); 
		}
		else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
		{
			if (BaseFunctions.componentInstance != null)
				BaseFunctions.componentInstance.OnCallIncoming(false); 
		}
	}
}
