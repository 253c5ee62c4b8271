package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): turn-based matches and
 * invitations, kept by PlayServicesStandIn.
 */
public class TurnBasedMultiplayer 
{
	public static class LoadMatchesResult 
	{
		private final LoadMatchesResponse matches;

		LoadMatchesResult(LoadMatchesResponse matches) 
		{
			this.matches = matches;
		}

		public LoadMatchesResponse getMatches() 
		{
			return matches;
		}
	}

	public static class InitiateMatchResult 
	{
		private final TurnBasedMatch match;

		InitiateMatchResult(TurnBasedMatch match) 
		{
			this.match = match;
		}

		public Status getStatus() 
		{
			return match != null ? new Status(CommonStatusCodes.SUCCESS, "created") : new Status(CommonStatusCodes.ERROR, "unknown player");
		}

		public TurnBasedMatch getMatch() 
		{
			return match;
		}
	}

	/**
	 * Only the invited and my-turn statuses are served here; any other status gives nothing,
	 * unlike Play services.
	 */
	public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) 
	{
		List<Integer> statuses = new ArrayList<Integer>();
		for (int status : matchTurnStatuses) statuses.add(status);
		List<Invitation> invitations = new ArrayList<Invitation>();
		if (statuses.contains(TurnBasedMatch.MATCH_TURN_STATUS_INVITED)) invitations.addAll(PlayServicesStandIn.invitations);
		List<TurnBasedMatch> myTurn = new ArrayList<TurnBasedMatch>();
		if (statuses.contains(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)) 
			for (TurnBasedMatch match : PlayServicesStandIn.matches) 
				if (match.turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) myTurn.add(match);
		return new PendingResult<LoadMatchesResult>(new LoadMatchesResult(new LoadMatchesResponse(invitations, myTurn)));
	}

	/**
	 * A new match with the configured players invited; it is the creator's turn. It fails, with no
	 * match, when an invited player is none of the people visible to the player.
	 */
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) 
	{
		for (String player : config.invitedPlayers) 
			if (PlayServicesStandIn.people.stream().noneMatch(person -> person.getId().equals(player))) 
				return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(null));
		TurnBasedMatch match = new TurnBasedMatch("match-" + (PlayServicesStandIn.matches.size() + 1), TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
		match.invitedPlayers.addAll(config.invitedPlayers);
		PlayServicesStandIn.matches.add(match);
		return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(match));
	}

	/** Passes the turn to the given participant; with none it stays the player's. */
	public void takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) 
	{
		// Unlike Play services, which uploads matchData, the data is discarded here and only the
		// turn status changes.
		for (TurnBasedMatch match : PlayServicesStandIn.matches) 
			if (match.getMatchId().equals(matchId) && pendingParticipantId != null) match.turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
	}

	public void declineInvitation(GoogleApiClient client, String invitationId) 
	{
		PlayServicesStandIn.invitations.removeIf(invitation -> invitation.getInvitationId().equals(invitationId));
	}

	public void cancelMatch(GoogleApiClient client, String matchId) 
	{
		PlayServicesStandIn.matches.removeIf(match -> match.getMatchId().equals(matchId));
	}
}
