/*
 * Drives the AppsFlyer plugin component through the test host with command strings. It checks what
 * reaches the AppsFlyerLib object, the Unity message list and the log, covering registration and
 * its version check, tutorial and purchase events, purchase validation, and the UID and install
 * referrer.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.quavania.pluginsystem.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest 
{
	static final String APPSFLYER = "com.quavania.pluginsystem.appsflyercomponent.AppsFlyerComponentClass";
	final UnityHostExample host = new UnityHostExample();
	final AppsFlyerLib sdk = AppsFlyerLib.getInstance();

	@Before
	public void startGame() throws Exception 
	{
		host.start(null);
	}

	@Test
	public void initStartsTrackingAndReportsSuccess() throws Exception 
	{
		// Required version 2 is refused and 1 is accepted, so the component reports version 1, and
		// the refused call sends nothing to Unity.
		assertEquals(false, host.call("new " + APPSFLYER + " AF OnInit 2"));
		assertTrue(UnityPlayer.messages.isEmpty());
		assertEquals(true, host.call("new " + APPSFLYER + " AF OnInit 1"));
		assertEquals(Arrays.asList("AF/OnInit: success"), UnityPlayer.messages);
		// Init is expected to take the developer key and the customer user id from string
		// resources.
		assertEquals(UnityHostExample.app().getString(R.string.dev_key), sdk.devKey);
		assertEquals(UnityHostExample.app().getString(R.string.user_id), sdk.customerUserId);
	}

	@Test
	public void eventsReachTheSdk() throws Exception 
	{
		host.call(APPSFLYER + " plugin_sendTutorialCompleteEvent");
		assertTrue(sdk.events.contains("af_tutorial_completion {af_success=true}"));
		host.call(APPSFLYER + " plugin_sendPurchaseEvent coins pack1 USD 299");
		// The purchase is the last recorded event, and each parameter is checked with contains so
		// the test does not depend on their order in the text.
		String purchase = sdk.events.get(sdk.events.size() - 1);
		assertTrue(purchase, purchase.startsWith("af_purchase "));
		for (String value : new String[] {"af_revenue=299", "af_content_type=coins", "af_content_id=pack1", "af_currency=USD"})
			assertTrue(purchase, purchase.contains(value));
	}

	@Test
	public void purchaseValidationIsAnsweredUnpaid() throws Exception 
	{
		host.call("new " + APPSFLYER + " AF OnInit 1");
		host.call(APPSFLYER + " plugin_validateAndTrackPurchase sig USD receipt 0.99");
		assertEquals(UnityHostExample.app().getString(R.string.AF_google_base64_key), sdk.publicKey);
		// Validation is expected to end in the failure callback, which is visible only as a
		// Unity3D log line.
		assertTrue(ShadowLog.getLogsForTag("Unity3D").stream().anyMatch(log -> log.msg.startsWith("AF onValidateInAppFailure called")));
	}

	@Test
	public void uidAndInstallReferrer() throws Exception 
	{
		Object uid = host.call(APPSFLYER + " plugin_getAppsFlyUID");
		assertFalse(uid.toString().isEmpty());
		// Two calls must give the same non-empty UID.
		assertEquals(uid, host.call(APPSFLYER + " plugin_getAppsFlyUID"));
		// The referrer comes back exactly as broadcast, still URL-encoded.
		host.call("broadcast com.android.vending.INSTALL_REFERRER referrer=utm_source%3Dtest");
		assertEquals("utm_source%3Dtest", host.call(APPSFLYER + " plugin_getInstallReferrer"));
	}
}
