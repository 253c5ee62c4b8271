/*
 * Tests the plugin core and two components through the test host: version-checked registration,
 * lifecycle and activity-result forwarding from MainActivity, local notifications, alarm-scheduled
 * notifications, and phone-state messages from BaseFunctions. Each test drives the game with
 * host.call command strings and reads results from UnityPlayer.messages, the notification list and
 * Robolectric shadows.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.MainActivity;
import com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass;
import com.quavania.pluginsystem.utils.BaseFunctions;
import com.quavania.swordvssword.AlarmPushReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest 
{
	static final String LOCAL_PUSH = "com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass";
	final UnityHostExample host = new UnityHostExample();

	@Before
	public void startGame() throws Exception 
	{
		// The componentInstance fields are static and outlive a test, so they are cleared before
		// the host starts.
		BaseFunctions.componentInstance = null;
		LocalPushComponentClass.componentInstance = null;
		host.start(null);
	}

	@Test
	public void registerKeepsTargetAndChecksVersion() throws Exception 
	{
		// BaseFunctions reports version 1, so 2 > 1 makes registerComponent return false before
		// the component adds itself to the list.
		assertEquals(false, host.call("new com.quavania.pluginsystem.utils.BaseFunctions Phone OnCall 2"));
		assertTrue(BaseComponentClass.registeredComponents.isEmpty());
		assertEquals(true, host.call("new com.quavania.pluginsystem.utils.BaseFunctions Phone OnCall 1"));
		// A RINGING state reaches Unity as "true" on the object and method given at registration.
		host.call("broadcast android.intent.action.PHONE_STATE state=RINGING");
		assertEquals(Arrays.asList("Phone/OnCall: true"), UnityPlayer.messages);
	}

	@Test
	public void lifecycleAndResultsReachComponents() throws Exception 
	{
		final int[] result = new int[1];
		// A bare component whose only override records the request code handed to
		// onActivityResult.
		BaseComponentClass listener = new BaseComponentClass() 
		{
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) 
			{
				result[0] = requestCode;
			}
		};
		// Version 0 passes against the base COMPONENT_VERSION of 0, because only a larger required
		// version is refused.
		assertTrue(listener.registerComponent("Game", "OnResult", 0));
		host.call("new " + LOCAL_PUSH + " Push OnPush 1");
		// Stopping and resuming the game is expected to toggle the local push component's
		// isAppActive flag.
		host.call("stop");
		assertFalse(LocalPushComponentClass.componentInstance.isAppActive);
		host.call("resume");
		assertTrue(LocalPushComponentClass.componentInstance.isAppActive);
		// Request code 7 comes back through MainActivity.onActivityResult, which passes it to
		// every registered component, the listener included.
		host.game.get().startActivityForResult(new Intent(host.game.get(), MainActivity.class), 7);
		shadowOf(host.game.get()).receiveResult(new Intent(host.game.get(), MainActivity.class), 0, null);
		assertEquals(7, result[0]);
	}

	@Test
	public void localPushShowsAndReplaces() throws Exception 
	{
		// Both calls leave one notification with id 202, so the second replaces the first.
		host.call(LOCAL_PUSH + " plugin_createLocalPush First One false");
		host.call(LOCAL_PUSH + " plugin_createLocalPush Hello World true");
		assertEquals(1, UnityHostExample.notifications().size());
		Notification shown = UnityHostExample.notifications().get(0).getNotification();
		assertEquals(202, UnityHostExample.notifications().get(0).getId());
		assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("World", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(com.quavania.pluginsystem.localpushcomponent.R.drawable.local_push_icon, shown.getSmallIcon().getResId());
		// With the last argument true the notification plays the horn sound; the later call with
		// false leaves no sound.
		assertEquals("android.resource://com.quavania.swordvssword/" + com.quavania.pluginsystem.localpushcomponent.R.raw.horn, shown.sound.toString());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		host.call(LOCAL_PUSH + " plugin_createLocalPush Quiet One false");
		assertNull(UnityHostExample.notifications().get(0).getNotification().sound);
	}

	@Test
	public void alarmPushIsScheduledAndShownOnlyInBackground() throws Exception 
	{
		host.call("new " + LOCAL_PUSH + " Push OnPush 1");
		// An alarm due in 1000 ms with id 4 fires while the game is in front and shows nothing.
		host.call(LOCAL_PUSH + " plugin_createAlarmNotification Front Text false 1000 4");
		host.call("alarms");
		assertTrue(UnityHostExample.notifications().isEmpty());

		long before = System.currentTimeMillis();
		// Two alarms share id 5 and only one stays scheduled, with its trigger between 60000 and
		// 90000 ms from now, so the 60000 ms call replaced the 90000 ms one.
		host.call(LOCAL_PUSH + " plugin_createAlarmNotification Old Text false 90000 5");
		host.call(LOCAL_PUSH + " plugin_createAlarmNotification Later Back false 60000 5");
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) UnityHostExample.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		assertTrue(alarms.get(0).triggerAtTime >= before + 60000 && alarms.get(0).triggerAtTime < before + 90000);
		assertEquals(AlarmPushReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
		// Once the game is stopped, the firing alarm shows its text as a notification.
		host.call("stop");
		host.call("alarms");
		assertEquals("Back", UnityHostExample.notifications().get(0).getNotification().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void callStatesReachUnityOnceRegistered() throws Exception 
	{
		// RINGING before registration and OFFHOOK after it send nothing; only IDLE after
		// registration sends "false".
		host.call("broadcast android.intent.action.PHONE_STATE state=RINGING");
		host.call("new com.quavania.pluginsystem.utils.BaseFunctions Phone OnCall 1");
		host.call("broadcast android.intent.action.PHONE_STATE state=OFFHOOK");
		host.call("broadcast android.intent.action.PHONE_STATE state=IDLE");
		assertEquals(Arrays.asList("Phone/OnCall: false"), UnityPlayer.messages);
	}
}
