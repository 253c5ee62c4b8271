package com.google.android.gms.games.event;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): event counts, kept by
 * PlayServicesStandIn.
 */
public class Events 
{
	public void increment(GoogleApiClient client, String eventId, int incrementAmount) 
	{
		Integer count = PlayServicesStandIn.events.get(eventId);
		PlayServicesStandIn.events.put(eventId, (count == null ? 0 : count) + incrementAmount);
	}
}
