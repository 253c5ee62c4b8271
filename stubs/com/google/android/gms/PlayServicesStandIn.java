package com.google.android.gms;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the state that the stand-in's
 * APIs share, kept in memory. The host example and the tests set it through set().
 */
public class PlayServicesStandIn 
{
	/** The signed-in player, null while nobody is signed in; accountName is that player's account. */
	public static Person player;
	public static String accountName;
	/** The people visible to the player. */
	public static final List<Person> people = new ArrayList<Person>();
	public static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
	public static final List<Invitation> invitations = new ArrayList<Invitation>();
	public static final List<TurnBasedMatch> matches = new ArrayList<TurnBasedMatch>();
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	public static final Map<String, Integer> events = new HashMap<String, Integer>();

	/**
	 * player id,name,photoUrl,account | person id,name[,photoUrl[,gender]] |
	 * achievement id,name,description,totalSteps (0: a standard one) | invitation id |
	 * match id (a match where it is the player's turn)
	 */
	public static void set(String kind, String[] values) 
	{
		if (kind.equals("player")) 
		{
			player = new Person(values[0], values[1], values[2], 0);
			accountName = values[3];
		} 
		else if (kind.equals("person")) 
			people.add(new Person(values[0], values[1], values.length > 2 ? values[2] : null, values.length > 3 ? Integer.parseInt(values[3]) : 0));
		else if (kind.equals("achievement")) 
			achievements.put(values[0], new Achievement(values[0], values[1], values[2], Integer.parseInt(values[3])));
		else if (kind.equals("invitation")) 
			invitations.add(new Invitation(values[0]));
		else if (kind.equals("match")) 
			matches.add(new TurnBasedMatch(values[0], TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN));
		else 
			throw new IllegalArgumentException(kind);
	}
}
