/*
 * Tests the Parse component against a running Parse server. It covers saving the installation and
 * its keys, cloud function callbacks, and push delivery to Unity and to notifications. Server
 * results arrive asynchronously, so tests poll the server or settle the host until they show up.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.provider.Settings;

import com.parse.ParseInstallation;
import com.quavania.pluginsystem.parsecomponent.ParseComponentClass;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

/** Needs the local Parse server: stubs/parse-server/start.sh */
@RunWith(RobolectricTestRunner.class)
public class ParseTest 
{
	static final String PARSE = "com.quavania.pluginsystem.parsecomponent.ParseComponentClass";
	/**
	 * The push data JSON holds an alert, a sound and params, and the two %s fill in the sound and
	 * the params.
	 */
	static final String PUSH = "broadcast com.parse.push.intent.RECEIVE com.parse.Data={\"alert\":\"Hi\",\"sound\":\"%s\",\"params\":\"%s\"}";
	final UnityHostExample host = new UnityHostExample();

	@Before
	public void startGame() throws Exception 
	{
		// Both fields are static and are cleared so that no receiver or held push carries over
		// between tests.
		ParseComponentClass.pushReceiverCallbackName = null;
		ParseComponentClass.receivedPushMessage = null;
		host.start(null);
		assertEquals(true, host.call("new " + PARSE + " Parse OnParse 1"));
	}

	/** The current installation as the server holds it, read with the master key; waits for it a while. */
	static JSONObject serverInstallation(String key) throws Exception 
	{
		String where = URLEncoder.encode("{\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}", "UTF-8");
		// Tries up to 50 times and sleeps 200 ms after each failed try, so it waits about 10
		// seconds before giving up.
		for (int attempt = 0; attempt < 50; attempt++, Thread.sleep(200)) 
		{
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/installations?where=" + where).openConnection();
			connection.setRequestProperty("X-Parse-Application-Id", "swordvssword-app");
			connection.setRequestProperty("X-Parse-Master-Key", "swordvssword-master");
			try (InputStream in = connection.getInputStream()) 
			{
				JSONArray results = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
				// Accepts exactly one match; with a key it also waits until that key has reached
				// the server, and with null any saved installation will do.
				if (results.length() == 1 && (key == null || results.getJSONObject(0).has(key))) return results.getJSONObject(0);
			}
		}
		throw new AssertionError("the server holds no such installation");
	}

	@Test
	public void appStartSavesInstallationAndKeysReachIt() throws Exception 
	{
		assertEquals("com.quavania.swordvssword", serverInstallation(null).getString("appIdentifier"));
		host.call(PARSE + " plugin_addApplicationKey clan red");
		assertEquals("red", serverInstallation("clan").getString("clan"));
	}

	@Test
	public void cloudFunctionReportsSuccessOrFailure() throws Exception 
	{
		// The arguments are the function name, comma-separated keys, comma-separated values, a
		// count and a callback name; Unity gets the callback name with _true or _false appended.
		host.call(PARSE + " plugin_callParseCloudFunction duelRating wins,losses,extra 4,2 2 cb");
		host.call(PARSE + " plugin_callParseCloudFunction duelRating losses,wins 2,4 1 cb");
		host.call(PARSE + " plugin_callParseCloudFunction noSuchFunction wins 4 1 other");
		// Replies come back later, so the host is settled up to 10 times until three messages
		// arrive.
		for (int i = 0; i < 10 && UnityPlayer.messages.size() < 3; i++) host.settle();
		assertEquals(Arrays.asList("Parse/OnParse: cb_true", "Parse/OnParse: cb_false", "Parse/OnParse: other_false"), UnityPlayer.messages);
	}

	@Test
	public void pushParamsReachTheReceiverOnce() throws Exception 
	{
		// A push before any receiver is registered is neither shown nor sent; it is held and then
		// sent when the receiver registers.
		host.call(String.format(PUSH, "default", "p1"));
		assertTrue(UnityPlayer.messages.isEmpty());
		assertTrue(UnityHostExample.notifications().isEmpty());
		host.call(PARSE + " plugin_registerPushReceiver OnPush");
		// Registering the same receiver twice still sends p1 only once.
		host.call(PARSE + " plugin_registerPushReceiver OnPush");
		host.call(String.format(PUSH, "default", "p2"));
		// Both a RECEIVE and an OPEN broadcast send their params.
		host.call(String.format(PUSH, "default", "p2").replace("RECEIVE", "OPEN"));
		assertEquals(Arrays.asList("Parse/OnPush: p1", "Parse/OnPush: p2", "Parse/OnPush: p2"), UnityPlayer.messages);
	}

	@Test
	public void pushInBackgroundShowsNotification() throws Exception 
	{
		host.call("stop");
		// In the background the alert becomes the ticker, and the sound name horn.ogg maps to the
		// raw resource horn without its extension.
		host.call(String.format(PUSH, "horn.ogg", "p1"));
		Notification shown = UnityHostExample.notifications().get(0).getNotification();
		assertEquals("Hi", shown.tickerText);
		assertEquals("android.resource://com.quavania.swordvssword/raw/horn", shown.sound.toString());
		host.call(String.format(PUSH, "default", "p1"));
		// The sound "default" maps to the system's default notification sound.
		assertTrue(UnityHostExample.notifications().stream().anyMatch(n -> Settings.System.DEFAULT_NOTIFICATION_URI.equals(n.getNotification().sound)));
		// A push without an alert still stores its params.
		host.call("broadcast com.parse.push.intent.RECEIVE com.parse.Data={\"params\":\"p3\"}");
		assertEquals("p3", ParseComponentClass.receivedPushMessage);
	}
}
