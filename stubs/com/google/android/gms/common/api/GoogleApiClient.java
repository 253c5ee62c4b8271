/*
 * Connects by posting a main-looper task that reports success only while PlayServicesStandIn has a
 * signed-in player, and failure otherwise.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): connect() calls back onConnected
 * on the main thread when a player is signed in, and onConnectionFailed (no resolution) when none is.
 */
public class GoogleApiClient 
{
	public interface ConnectionCallbacks 
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener 
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder builder) 
	{
		connectionCallbacks = builder.connectionCallbacks;
		failedListeners = builder.failedListeners;
	}

	public boolean isConnected() 
	{
		return connected;
	}

	public boolean isConnecting() 
	{
		return connecting;
	}

	public void connect() 
	{
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run() 
			{
				connecting = false;
				connected = PlayServicesStandIn.player != null;
				if (connected) 
					for (ConnectionCallbacks callbacks : connectionCallbacks) callbacks.onConnected(null);
				else 
					for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(new ConnectionResult());
			}
		});
	}

	public void disconnect() 
	{
		connected = false;
	}

	public static class Builder 
	{
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) 
		{
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) 
		{
			failedListeners.add(listener);
			return this;
		}

		/**
		 * APIs and scopes are ignored; the real builder's build() throws unless at least one API
		 * was added.
		 */
		public Builder addApi(Api api) 
		{
			return this;
		}

		public Builder addScope(Scope scope) 
		{
			return this;
		}

		public Builder setViewForPopups(View view) 
		{
			return this;
		}

		public GoogleApiClient build() 
		{
			return new GoogleApiClient(this);
		}
	}
}
