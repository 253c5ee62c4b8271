package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): leaderboard scores, kept by
 * PlayServicesStandIn.
 */
public class Leaderboards 
{
	public static class SubmitScoreResult 
	{
		private final String scoreData;

		SubmitScoreResult(String scoreData) 
		{
			this.scoreData = scoreData;
		}

		public String getScoreData() 
		{
			return scoreData;
		}

		public Status getStatus() 
		{
			return new Status(CommonStatusCodes.SUCCESS, "submitted");
		}
	}

	/**
	 * Unlike Play services, this stub only stores the latest score per leaderboard locally and
	 * always reports success.
	 */
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) 
	{
		PlayServicesStandIn.scores.put(leaderboardId, score);
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(leaderboardId + "=" + score));
	}

	/** Starts the stand-in's leaderboard screen. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) 
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
	}
}
