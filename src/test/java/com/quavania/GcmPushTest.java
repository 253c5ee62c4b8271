/*
 * Tests the push component through the test host. It covers registration with the push service,
 * the token that registration returns, and how a received push is either shown or passed to Unity.
 * Which one happens depends on whether the game is in front and whether Unity has announced its
 * receiver.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.quavania.pluginsystem.MainActivity;
import com.quavania.pluginsystem.pushcomponent.PushComponentClass;
import com.quavania.pluginsystem.pushcomponent.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest 
{
	static final String PUSH = "com.quavania.pluginsystem.pushcomponent.PushComponentClass";
	final UnityHostExample host = new UnityHostExample();

	@Before
	public void startGame() throws Exception 
	{
		// The flag is static and is cleared so that each test starts with no receiver announced on
		// the Unity side.
		PushComponentClass.isPushReceiverOnUnitySideSetted = false;
		host.start(null);
	}

	@Test
	public void registersForPushesAndKeepsToken() throws Exception 
	{
		// Version 3 is refused and 2 is accepted, so the component reports version 2.
		assertEquals(false, host.call("new " + PUSH + " Push OnGcm 3"));
		assertEquals(true, host.call("new " + PUSH + " Push OnGcm 2"));
		// Registering starts a REGISTER service intent carrying the sender id resource and a
		// PendingIntent for the app.
		Intent register = host.startedServices.get(0);
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(UnityHostExample.app().getString(R.string.sender_id), register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);

		// The token is empty until a REGISTRATION broadcast delivers a registration_id.
		assertEquals("", host.call(PUSH + " plugin_getToken"));
		host.call("broadcast com.google.android.c2dm.intent.REGISTRATION registration_id=abc123");
		assertEquals("abc123", host.call(PUSH + " plugin_getToken"));
	}

	@Test
	public void pushInBackgroundShowsNotificationThenTypeReachesUnity() throws Exception 
	{
		host.call("new " + PUSH + " Push OnGcm 2");
		host.call("stop");
		// A push without a message shows no notification, and its type never reaches Unity.
		host.call("broadcast com.google.android.c2dm.intent.RECEIVE title=T type=silent");
		assertTrue(UnityHostExample.notifications().isEmpty());
		host.call("broadcast com.google.android.c2dm.intent.RECEIVE title=T message=M type=invite");
		// A push with a message shows notification 0 with the push's title and text, the new_icon
		// drawable and the push sound.
		assertEquals(0, UnityHostExample.notifications().get(0).getId());
		Notification shown = UnityHostExample.notifications().get(0).getNotification();
		assertEquals("T", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("M", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.new_icon, shown.icon);
		assertEquals("android.resource://com.quavania.swordvssword/" + R.raw.push_notification_sound, shown.sound.toString());
		host.call("resume");
		host.call(PUSH + " plugin_onUnityReceiverSetted");
		// The type is delivered only after the game resumes and Unity announces its receiver, and
		// the host is settled before checking.
		host.settle();
		assertEquals(Arrays.asList("Push/OnGcm: invite"), UnityPlayer.messages);
	}

	@Test
	public void pushInFrontWaitsForUnityReceiver() throws Exception 
	{
		host.call("new " + PUSH + " Push OnGcm 2");
		// While the game is in front, a push shows no notification and is held until Unity
		// announces its receiver.
		host.call("broadcast com.google.android.c2dm.intent.RECEIVE title=T message=M type=duel");
		assertTrue(UnityHostExample.notifications().isEmpty());
		assertTrue(UnityPlayer.messages.isEmpty());
		host.call(PUSH + " plugin_onUnityReceiverSetted");
		assertEquals(Arrays.asList("Push/OnGcm: duel"), UnityPlayer.messages);
	}

	@Test
	public void messageOfTheStartingIntentReachesUnityOnce() throws Exception 
	{
		// A starting intent with a message extra delivers that message once, after the receiver is
		// announced.
		host.start(new Intent(UnityHostExample.app(), MainActivity.class).putExtra("message", "invite"));
		host.call("new " + PUSH + " Push OnGcm 2");
		host.call(PUSH + " plugin_onUnityReceiverSetted");
		host.settle();
		assertEquals(Arrays.asList("Push/OnGcm: invite"), UnityPlayer.messages);
	}
}
