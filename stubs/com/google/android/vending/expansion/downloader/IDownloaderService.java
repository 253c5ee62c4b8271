package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Replacement for the APK expansion downloader library (not served): the requests a client sends to
 * the download service.
 */
public interface IDownloaderService 
{
	void requestPauseDownload();

	void requestContinueDownload();

	/** Hands the service the client's messenger; the service answers with its state. */
	void onClientUpdated(Messenger clientMessenger);
}
