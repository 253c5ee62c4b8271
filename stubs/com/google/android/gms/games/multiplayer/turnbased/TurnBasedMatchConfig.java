package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the players a new match invites.
 */
public class TurnBasedMatchConfig 
{
	final List<String> invitedPlayers;

	private TurnBasedMatchConfig(List<String> invitedPlayers) 
	{
		this.invitedPlayers = invitedPlayers;
	}

	public static Builder builder() 
	{
		return new Builder();
	}

	public static class Builder 
	{
		private final List<String> invitedPlayers = new ArrayList<String>();

		public Builder addInvitedPlayer(String playerId) 
		{
			invitedPlayers.add(playerId);
			return this;
		}

		/**
		 * The criteria are ignored here, unlike Play services, which uses them for auto-matching.
		 */
		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) 
		{
			return this;
		}

		public TurnBasedMatchConfig build() 
		{
			return new TurnBasedMatchConfig(invitedPlayers);
		}
	}
}
