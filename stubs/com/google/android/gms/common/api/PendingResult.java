package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a result that is ready at once: a
 * callback gets it on the main thread, await() returns it.
 */
public class PendingResult<R> 
{
	private final R result;

	public PendingResult(R result) 
	{
		this.result = result;
	}

	public R await() 
	{
		return result;
	}

	public void setResultCallback(final ResultCallback<R> callback) 
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run() 
			{
				callback.onResult(result);
			}
		});
	}
}
