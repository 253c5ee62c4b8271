package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a turn-based match; the
 * signed-in player is participant p_0, invited players follow.
 */
public class TurnBasedMatch 
{
	public static final int MATCH_TURN_STATUS_INVITED = 0;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;

	private final String matchId;
	final List<String> invitedPlayers = new ArrayList<String>();
	int turnStatus;

	public TurnBasedMatch(String matchId, int turnStatus) 
	{
		this.matchId = matchId;
		this.turnStatus = turnStatus;
	}

	public String getMatchId() 
	{
		return matchId;
	}

	/** The participant id of an invited player, null for one who is not in the match. */
	public String getParticipantId(String playerId) 
	{
		int index = invitedPlayers.indexOf(playerId);
		return index < 0 ? null : "p_" + (index + 1);
	}
}
