package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): receives a result.
 */
public interface ResultCallback<R> 
{
	void onResult(R result);
}
