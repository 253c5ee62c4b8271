package com.google.android.gms.plus;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the signed-in player and the
 * people visible to them, kept by PlayServicesStandIn.
 */
public class People 
{
	public static class LoadPeopleResult 
	{
		private final PersonBuffer personBuffer = new PersonBuffer(new ArrayList<Person>(PlayServicesStandIn.people));

		public Status getStatus() 
		{
			return new Status(CommonStatusCodes.SUCCESS, "loaded");
		}

		public PersonBuffer getPersonBuffer() 
		{
			return personBuffer;
		}
	}

	/**
	 * The page token is ignored: all people come in one page, unlike Play services, which pages
	 * them.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) 
	{
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult());
	}

	public Person getCurrentPerson(GoogleApiClient client) 
	{
		return PlayServicesStandIn.player;
	}
}
