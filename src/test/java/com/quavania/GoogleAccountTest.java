/*
 * Tests the Google account component through the test host. It runs against static Play Services
 * data that each test presets with "set" commands, and covers login and the profile it reports,
 * friends, game requests, achievements, leaderboards, events and resets. Each answer is read as
 * the last Unity message, which is plain text or JSON depending on the command.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.PlayServicesStandIn;
import com.quavania.pluginsystem.googleaccountcomponent.GoogleAccountComponent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleAccountTest 
{
	static final String GOOGLE = "com.quavania.pluginsystem.googleaccountcomponent.GoogleAccountComponent ";
	static final String SET = "com.google.android.gms.PlayServicesStandIn set ";
	final UnityHostExample host = new UnityHostExample();

	@Before
	public void startGame() throws Exception 
	{
		// The client and the preset data are static, so they are cleared before each start;
		// registration with version 1 must then succeed.
		GoogleAccountComponent.mGoogleApiClient = null;
		PlayServicesStandIn.player = null;
		PlayServicesStandIn.people.clear();
		PlayServicesStandIn.achievements.clear();
		PlayServicesStandIn.invitations.clear();
		PlayServicesStandIn.matches.clear();
		host.start(null);
		assertEquals(true, host.call("new " + GOOGLE + "Google OnGoogle 1"));
	}

	void login() throws Exception 
	{
		// The player fields are id, name, photo URL and email, comma-separated, and the photo URL
		// asks for size 50.
		host.call(SET + "player g1,Hero,https://img.example/hero.jpg?sz=50,hero@example.com");
		host.call(GOOGLE + "plugin_TryToLogin");
	}

	String lastMessage() 
	{
		// Strips the object and method prefix, leaving only the message text.
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).substring("Google/OnGoogle: ".length());
	}

	@Test
	public void loginSendsProfileAndSendsItAgainAtOnce() throws Exception 
	{
		login();
		JSONObject profile = new JSONObject(lastMessage());
		assertEquals("LoginSuccess", profile.getString("command"));
		assertEquals("Hero", profile.getString("name"));
		assertEquals("g1", profile.getString("id"));
		// The reported photo URL asks for size 200 instead of the 50 that was set.
		assertEquals("https://img.example/hero.jpg?sz=200", profile.getString("photo-url"));
		host.call(GOOGLE + "plugin_TryToLogin");
		// A second login while connected answers again at once with the same profile and nothing
		// else.
		assertEquals(2, UnityPlayer.messages.size());
		assertEquals(profile.toString(), lastMessage());
	}

	@Test
	public void withNobodySignedInEverythingFails() throws Exception 
	{
		// Before login, GetFriends sends only FriendsFailed, so the failed login's
		// ConnectionFailed is message 1 and LoginFailed follows it.
		host.call(GOOGLE + "plugin_GetFriends");
		assertEquals("FriendsFailed", lastMessage());
		host.call(GOOGLE + "plugin_TryToLogin");
		assertEquals("Google/OnGoogle: ConnectionFailed", UnityPlayer.messages.get(1));
		assertEquals("LoginFailed", lastMessage());
		host.call(GOOGLE + "plugin_GetFriends");
		assertEquals("FriendsFailed", lastMessage());
		host.call(GOOGLE + "plugin_SendRequest f1");
		assertEquals("RequestFailed", lastMessage());
	}

	@Test
	public void friendsAreSentAndLogoutEndsThem() throws Exception 
	{
		// Person fields are id, name, photo URL and gender, and f2 has only an id and a name.
		host.call(SET + "person f1,Friend,https://img.example/f.jpg?sz=50,1");
		host.call(SET + "person f2,Faceless");
		login();
		host.call(GOOGLE + "plugin_GetFriends");
		// Friends arrive as one JSON object with keys entry0, entry1 and so on, and a friend
		// without a photo has no photo-url key.
		JSONObject friends = new JSONObject(lastMessage());
		assertEquals("FriendsInfo", friends.getString("command"));
		assertEquals("https://img.example/f.jpg?sz=200", friends.getJSONObject("entry0").getString("photo-url"));
		assertEquals(1, friends.getJSONObject("entry0").getInt("gender"));
		assertEquals("f2", friends.getJSONObject("entry1").getString("id"));
		assertFalse(friends.getJSONObject("entry1").has("photo-url"));
		host.call(GOOGLE + "plugin_Logout");
		assertEquals(null, PlayServicesStandIn.player);
		host.call(GOOGLE + "plugin_GetFriends");
		assertEquals("FriendsFailed", lastMessage());
		int sent = UnityPlayer.messages.size();
		// After logout, stopping and resuming sends nothing to Unity.
		host.call("stop");
		host.call("resume");
		assertEquals(sent, UnityPlayer.messages.size());
	}

	@Test
	public void requestsAreSentAndCleared() throws Exception 
	{
		host.call(SET + "invitation inv1");
		host.call(SET + "match m1");
		host.call(SET + "person f1,Friend");
		login();
		host.call(GOOGLE + "plugin_SendRequest f1");
		assertEquals("RequestSended", lastMessage());
		// Sending to f1 adds a second match with f1 as participant p_1.
		assertEquals("p_1", PlayServicesStandIn.matches.get(1).getParticipantId("f1"));
		host.call(GOOGLE + "plugin_ClearRequests");
		assertTrue(PlayServicesStandIn.invitations.isEmpty());
		// Clearing removes the invitation and the preset match, keeping only match-2, the match
		// the request created.
		assertEquals(1, PlayServicesStandIn.matches.size());
		assertEquals("match-2", PlayServicesStandIn.matches.get(0).getMatchId());
		// A request to someone absent from the friend data fails.
		host.call(GOOGLE + "plugin_SendRequest stranger");
		assertEquals("RequestFailed", lastMessage());
	}

	@Test
	public void achievementsChangeAndLoad() throws Exception 
	{
		// Achievement fields are id, name, description and total steps; 0 steps makes a1
		// non-incremental and 10 makes a2 incremental.
		host.call(SET + "achievement a1,First,Win_a_duel,0");
		host.call(SET + "achievement a2,Veteran,Win_ten,10");
		login();
		host.call(GOOGLE + "plugin_UnlockAchievement a1");
		host.call(GOOGLE + "plugin_IncrementAchievement a2 3");
		host.call(GOOGLE + "plugin_SetAchievementSteps a2 5 false");
		host.call(GOOGLE + "plugin_LoadAchievements false");
		// Messages 1 to 3 answer the three changes in order, because message 0 is the login
		// profile.
		assertEquals(Arrays.asList("AchievementUnlock", "AchievementIncrement", "AchievementSteps"),
				Arrays.asList(UnityPlayer.messages.get(1).split(": ")[1], UnityPlayer.messages.get(2).split(": ")[1], UnityPlayer.messages.get(3).split(": ")[1]));
		assertTrue(lastMessage().startsWith("AchievementsLoaded:"));
		JSONObject loaded = new JSONObject(lastMessage().substring("AchievementsLoaded:".length()));
		// Compares a1's whole JSON, key order included: unlocking sets is_unlocked while steps and
		// progress stay 0.
		assertEquals("{\"name\":\"First\",\"is_incremental\":false,\"is_unlocked\":true,\"desc\":\"Win_a_duel\",\"steps\":0,\"progress\":0}", loaded.getJSONObject("a1").toString());
		assertEquals(true, loaded.getJSONObject("a2").getBoolean("is_incremental"));
		assertEquals(false, loaded.getJSONObject("a2").getBoolean("is_unlocked"));
		assertEquals(10, loaded.getJSONObject("a2").getInt("steps"));
		// Incrementing by 3 and then setting the steps to 5 leaves progress 5, so setting the
		// steps replaces the count.
		assertEquals(5, loaded.getJSONObject("a2").getInt("progress"));
	}

	@Test
	public void leaderboardsEventsAndScreens() throws Exception 
	{
		login();
		host.call(GOOGLE + "plugin_UpdateLeaderboard board1 1200");
		assertEquals("LeaderboardUpdated", lastMessage());
		assertEquals(Long.valueOf(1200), PlayServicesStandIn.scores.get("board1"));
		host.call(GOOGLE + "plugin_SubmitEvent duel 2");
		host.call(GOOGLE + "plugin_SubmitEvent duel 3");
		// Event increments add up: 2 + 3 = 5.
		assertEquals(Integer.valueOf(5), PlayServicesStandIn.events.get("duel"));
		host.call(GOOGLE + "plugin_ShowLeaderboard board1");
		host.call(GOOGLE + "plugin_ShowAchievementsUI");
		ShadowActivity activity = shadowOf(host.game.get());
		// The achievements screen is read first with request code 111, then the leaderboard screen
		// with code 112 and its leaderboardId extra.
		assertEquals(111, activity.getNextStartedActivityForResult().requestCode);
		ShadowActivity.IntentForResult leaderboard = activity.getNextStartedActivityForResult();
		assertEquals(112, leaderboard.requestCode);
		assertEquals("board1", leaderboard.intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void resetsReachTheGamesManagementServer() throws Exception 
	{
		host.call(SET + "achievement a1,First,Win_a_duel,0");
		host.call(SET + "achievement a2,Veteran,Win_ten,10");
		login();
		host.call(GOOGLE + "plugin_UnlockAchievement a1");
		host.call(GOOGLE + "plugin_SetAchievementSteps a2 5 false");
		host.call(GOOGLE + "plugin_UpdateLeaderboard board1 1200");
		host.call(GOOGLE + "plugin_ResetAchievements");
		host.call(GOOGLE + "plugin_ResetLeaderboard board1");
		host.call(GOOGLE + "plugin_LoadAchievements true");
		JSONObject loaded = new JSONObject(lastMessage().substring("AchievementsLoaded:".length()));
		assertFalse(loaded.getJSONObject("a1").getBoolean("is_unlocked"));
		assertEquals(0, loaded.getJSONObject("a2").getInt("progress"));
		assertEquals(null, PlayServicesStandIn.scores.get("board1"));
		// Each of the two resets is expected to log "Reset done." under the tag Unity3d.
		assertEquals(2, ShadowLog.getLogsForTag("Unity3d").stream().filter(log -> log.msg.equals("Reset done.")).count());
	}
}
