package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Replacement for the APK expansion downloader library (not served): the proxy that sends a
 * client's requests to the download service's messenger.
 */
public class DownloaderServiceMarshaller 
{
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
	public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

	public static IDownloaderService CreateProxy(final Messenger service) 
	{
		return new IDownloaderService() 
		{
			@Override
			public void requestPauseDownload() 
			{
				send(MSG_REQUEST_PAUSE_DOWNLOAD, null);
			}

			@Override
			public void requestContinueDownload() 
			{
				send(MSG_REQUEST_CONTINUE_DOWNLOAD, null);
			}

			@Override
			public void onClientUpdated(Messenger clientMessenger) 
			{
				// This stub sends the client messenger as the message's replyTo, whereas the
				// library puts it in the message's data Bundle.
				send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
			}

			private void send(int what, Messenger replyTo) 
			{
				Message message = Message.obtain(null, what);
				message.replyTo = replyTo;
				try 
				{
					service.send(message);
				} 
				catch (RemoteException e) 
				{
					e.printStackTrace();
				}
			}
		};
	}
}
