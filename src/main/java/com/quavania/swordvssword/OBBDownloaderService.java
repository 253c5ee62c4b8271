/*
 * Configures the Play expansion-file downloader service by supplying its public key from a
 * resource string, its salt bytes and the class name of the alarm receiver it uses.
 */
package com.quavania.swordvssword;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class OBBDownloaderService extends DownloaderService {
// Placeholder: set your own random salt bytes
public static final byte[] SALT = new byte[] {
	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
};

@Override
public String getPublicKey() {
	// The key is read from the base64_for_OBB string in the expansion component's resources.
	return this.getResources().getString(com.quavania.pluginsystem.obbexpansioncomponent.R.string.base64_for_OBB);
}

@Override
public byte[] getSALT() {
	return SALT;
}

@Override
public String getAlarmReceiverClassName() {
	return OBBDownloadAlarmReceiver.class.getName();
}
}
