package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Replacement for the APK expansion downloader library (not served): expansion file names and
 * places, and readable texts for a download.
 */
public class Helpers 
{
	/** main.<versionCode>.<package>.obb or patch.<versionCode>.<package>.obb */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) 
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** <external storage>/Android/obb/<package>/<fileName> */
	static File getSaveFile(Context c, String fileName) 
	{
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
	}

	/** True when the file is there with the given size; a file of another size is deleted only when asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) 
	{
		File file = getSaveFile(c, fileName);
		if (!file.exists()) return false;
		if (file.length() == fileSize) return true;
		if (deleteFileOnMismatch) file.delete();
		return false;
	}

	public static int getDownloaderStringResourceIDFromState(int state) 
	{
		switch (state) 
		{
			case IDownloaderClient.STATE_IDLE: return R.string.state_idle;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST: return R.string.state_paused_by_request;
			case IDownloaderClient.STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
			default: return R.string.state_unknown;
		}
	}

	/** Bytes per millisecond as kilobytes per second, e.g. "12.50 KB/s". */
	public static String getSpeedString(float bytesPerMillisecond) 
	{
		return String.format(Locale.US, "%.2f KB/s", bytesPerMillisecond * 1000 / 1024);
	}

	/** Milliseconds as hours:minutes:seconds, e.g. "1:05:09". */
	public static String getTimeRemaining(long durationInMilliseconds) 
	{
		long seconds = durationInMilliseconds / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** e.g. "1.50MB / 10.00MB" */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) 
	{
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
}
