/*
 * Tests the expansion-file component through the test host. It covers the main and patch file
 * names and the check for the main file on external storage. It also covers starting, pausing,
 * continuing and reconnecting the download, which here answers each time with the unlicensed
 * failure.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.quavania.pluginsystem.obbexpansioncomponent.OBBExpansionComponentClass;
import com.quavania.swordvssword.OBBDownloadAlarmReceiver;
import com.quavania.swordvssword.OBBDownloaderService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ObbTest 
{
	static final String OBB = "com.quavania.pluginsystem.obbexpansioncomponent.OBBExpansionComponentClass";
	/**
	 * Download state messages are a number, a colon and a text.
	 */
	static final String FAILED = "Obb/OnObb: 15:Download failed: this copy of the app is not licensed";
	final UnityHostExample host = new UnityHostExample();
	final File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.quavania.swordvssword/main.1.com.quavania.swordvssword.obb");

	@Before
	public void startGame() throws Exception 
	{
		// The downloader stub is static and is cleared before each start.
		OBBExpansionComponentClass.mDownloaderClientStub = null;
		host.start(null);
		assertEquals(true, host.call("new " + OBB + " Obb OnObb 1"));
	}

	void mainFile(long size) throws Exception 
	{
		// Creates the main file's directories and sets the file's length, so a test controls the
		// file's size.
		main.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(main, "rw")) { file.setLength(size); }
	}

	@Test
	public void fileNamesAndExistsCheck() throws Exception 
	{
		assertEquals("patch.1.com.quavania.swordvssword.obb", host.call(OBB + " GetPatchObbFileName"));
		// The call returns true even with no main file present, while the answer Unity reads goes
		// to the fixed OBBCheckReceiver method, not the registered one.
		assertEquals(true, host.call(OBB + " plugin_isOBBFilesExist"));
		// The main file name stays empty until the file exists, and is then its full path.
		assertEquals("", host.call(OBB + " GetMainObbFileName"));
		mainFile(1000);
		host.call(OBB + " plugin_isOBBFilesExist");
		assertTrue(main.exists());
		mainFile(1048576);
		host.call(OBB + " plugin_isOBBFilesExist");
		// A 1000-byte file still counts as missing and a 1048576-byte file as present, so the
		// check depends on the file's size.
		assertEquals(Arrays.asList("Obb/OBBCheckReceiver: NotExist", "Obb/OBBCheckReceiver: NotExist", "Obb/OBBCheckReceiver: Exist"), UnityPlayer.messages);
		assertEquals(main.getPath(), host.call(OBB + " GetMainObbFileName"));
	}

	@Test
	public void downloadStartsOnlyWithoutTheFileAndIsRefusedUnlicensed() throws Exception 
	{
		mainFile(10);
		// An existing main file, even one of 10 bytes, stops the download from starting.
		assertEquals(false, host.call(OBB + " plugin_startDownloadOBBFiles"));
		assertTrue(host.startedServices.isEmpty());
		main.delete();
		assertEquals(true, host.call(OBB + " plugin_startDownloadOBBFiles"));
		assertEquals(OBBDownloaderService.class.getName(), host.startedServices.get(0).getComponent().getClassName());
		assertEquals(Arrays.asList(FAILED), UnityPlayer.messages);

		// A broadcast to the alarm receiver starts the downloader service again.
		UnityHostExample.app().sendBroadcast(new Intent(UnityHostExample.app(), OBBDownloadAlarmReceiver.class));
		host.settle();
		assertEquals(OBBDownloaderService.class.getName(), host.startedServices.get(host.startedServices.size() - 1).getComponent().getClassName());
	}

	@Test
	public void pauseAndContinueAfterConnection() throws Exception 
	{
		// Pausing before any download sends nothing.
		host.call(OBB + " plugin_pauseDownloading");
		assertTrue(UnityPlayer.messages.isEmpty());
		host.call(OBB + " plugin_startDownloadOBBFiles");
		host.call(OBB + " plugin_pauseDownloading");
		host.call(OBB + " plugin_continueDownloading");
		assertEquals(Arrays.asList(FAILED, "Obb/OnObb: 7:Download paused", FAILED), UnityPlayer.messages);
	}

	@Test
	public void stopAndResumeDisconnectAndReconnect() throws Exception 
	{
		host.call(OBB + " plugin_startDownloadOBBFiles");
		host.call("stop");
		// Stopping unbinds the download service connection and resuming binds it again, which
		// reports the failure a second time.
		assertEquals(1, shadowOf(UnityHostExample.app()).getUnboundServiceConnections().size());
		host.call("resume");
		assertEquals(1, shadowOf(UnityHostExample.app()).getBoundServiceConnections().size());
		assertEquals(Arrays.asList(FAILED, FAILED), UnityPlayer.messages);
	}
}
