package com.google.android.gms.plus;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the signed-in player's account.
 */
public class Account 
{
	public String getAccountName(GoogleApiClient client) 
	{
		return PlayServicesStandIn.accountName;
	}

	/** Signs the player out: nobody is signed in afterwards. */
	public void clearDefaultAccount(GoogleApiClient client) 
	{
		PlayServicesStandIn.player = null;
		PlayServicesStandIn.accountName = null;
	}
}
