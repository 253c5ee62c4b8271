package com.quavania.pluginsystem.appsflyercomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the install referrer that Google Play broadcasts after the install.
 */
public class InstRefReceiver extends BroadcastReceiver 
{
	public static String INSTALL_REFERRER = "";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) INSTALL_REFERRER = referrer;
	}
}
