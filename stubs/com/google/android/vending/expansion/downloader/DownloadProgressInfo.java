package com.google.android.vending.expansion.downloader;

/**
 * Replacement for the APK expansion downloader library (not served): a download's progress.
 */
public class DownloadProgressInfo 
{
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;
}
