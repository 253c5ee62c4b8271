package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.licensing.LicenseChecker;

/**
 * Replacement for the APK expansion downloader library's service (not served). Before any download
 * it asks Google Play's licensing server for the files; that server's stand-in always refuses, so the
 * service reports the unlicensed failure to its client and downloads nothing.
 */
public abstract class DownloaderService extends Service implements IDownloaderService 
{
	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client;
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD: requestPauseDownload(); break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD: requestContinueDownload(); break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE: onClientUpdated(msg.replyTo); break;
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	/** The receiver that the service's alarms name. */
	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) 
	{
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		download();
		return START_NOT_STICKY;
	}

	/**
	 * Unlike the library, no file is ever fetched: a granted license would leave the state
	 * unchanged.
	 */
	private void download() 
	{
		if (!new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess()) setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}

	@Override
	public void requestPauseDownload() 
	{
		setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
	}

	@Override
	public void requestContinueDownload() 
	{
		download();
	}

	@Override
	public void onClientUpdated(Messenger clientMessenger) 
	{
		client = clientMessenger;
		setState(state);
	}

	private void setState(int newState) 
	{
		state = newState;
		if (client == null) return;
		try 
		{
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
	}
}
