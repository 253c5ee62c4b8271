package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

/**
 * Replacement for the APK expansion downloader library (not served): starts the download service when
 * the main expansion file is missing, and makes the client's stub that connects to the service.
 */
public class DownloaderClientMarshaller 
{
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	public static final String EXTRA_NOTIFICATION_CLIENT = "EPI";

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException 
	{
		return startIfRequired(context, notificationClient, serviceClass);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws NameNotFoundException 
	{
		return startIfRequired(context, notificationClient, serviceClass);
	}

	/**
	 * Unlike the library, which also consults its download records and file sizes, this stub only
	 * checks that the main expansion file exists.
	 */
	private static int startIfRequired(Context context, Parcelable notificationClient, Class<?> serviceClass) throws NameNotFoundException 
	{
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (Helpers.getSaveFile(context, Helpers.getExpansionAPKFileName(context, true, versionCode)).exists()) return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_NOTIFICATION_CLIENT, notificationClient));
		return DOWNLOAD_REQUIRED;
	}

	/** The client's stub: its messenger delivers the service's state to the client. */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) 
	{
		return new IStub() 
		{
			private boolean bound;
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) 
			{
				@Override
				public void handleMessage(Message msg) 
				{
					// Only state changes reach the client; progress messages, which the library
					// forwards to onDownloadProgress, are dropped here.
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) client.onDownloadStateChanged(msg.arg1);
				}
			});
			private final ServiceConnection connection = new ServiceConnection() 
			{
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) 
				{
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {}
			};

			@Override
			public Messenger getMessenger() 
			{
				return messenger;
			}

			@Override
			public void connect(Context c) 
			{
				if (!bound) bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) 
			{
				if (bound) c.unbindService(connection);
				bound = false;
			}
		};
	}
}
