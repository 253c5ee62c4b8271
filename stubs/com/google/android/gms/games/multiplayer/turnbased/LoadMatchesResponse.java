package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the invitations and matches loaded.
 */
public class LoadMatchesResponse 
{
	private final List<Invitation> invitations;
	private final List<TurnBasedMatch> myTurnMatches;

	LoadMatchesResponse(List<Invitation> invitations, List<TurnBasedMatch> myTurnMatches) 
	{
		this.invitations = invitations;
		this.myTurnMatches = myTurnMatches;
	}

	public List<Invitation> getInvitations() 
	{
		return invitations;
	}

	public List<TurnBasedMatch> getMyTurnMatches() 
	{
		return myTurnMatches;
	}

	public void close() {}
}
