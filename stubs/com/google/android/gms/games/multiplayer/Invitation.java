package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): an invitation to a match.
 */
public class Invitation 
{
	private final String invitationId;

	public Invitation(String invitationId) 
	{
		this.invitationId = invitationId;
	}

	public String getInvitationId() 
	{
		return invitationId;
	}
}
