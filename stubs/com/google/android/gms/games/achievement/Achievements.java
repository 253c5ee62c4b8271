/*
 * Keeps achievement progress in PlayServicesStandIn's shared map and answers each update or load
 * with a result that is ready at once.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the player's achievements, kept
 * by PlayServicesStandIn. Steps only grow, up to the total, which unlocks the achievement.
 */
public class Achievements 
{
	public static class LoadAchievementsResult 
	{
		private final AchievementBuffer achievements = new AchievementBuffer(new ArrayList<Achievement>(PlayServicesStandIn.achievements.values()));

		public Status getStatus() 
		{
			return new Status(CommonStatusCodes.SUCCESS, "loaded");
		}

		public AchievementBuffer getAchievements() 
		{
			return achievements;
		}
	}

	public static class UpdateAchievementResult 
	{
		private final String achievementId;
		private final Status status;

		UpdateAchievementResult(String achievementId, Status status) 
		{
			this.achievementId = achievementId;
			this.status = status;
		}

		public String getAchievementId() 
		{
			return achievementId;
		}

		public Status getStatus() 
		{
			return status;
		}
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) 
	{
		// forceReload is ignored; the list is copied from the shared map when the result is made.
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult());
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) 
	{
		return update(id, Integer.MAX_VALUE, true);
	}

	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) 
	{
		Achievement achievement = PlayServicesStandIn.achievements.get(id);
		return update(id, achievement == null ? 0 : achievement.currentSteps + numSteps, false);
	}

	public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) 
	{
		return update(id, numSteps, false);
	}

	private PendingResult<UpdateAchievementResult> update(String id, int steps, boolean unlock) 
	{
		Achievement achievement = PlayServicesStandIn.achievements.get(id);
		if (achievement == null) 
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(id, new Status(CommonStatusCodes.ERROR, "unknown achievement")));
		if (achievement.getType() == Achievement.TYPE_INCREMENTAL) 
		{
			achievement.currentSteps = Math.min(achievement.getTotalSteps(), Math.max(achievement.currentSteps, steps));
			unlock = achievement.currentSteps == achievement.getTotalSteps();
		}
		if (unlock) achievement.state = Achievement.STATE_UNLOCKED;
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(id, new Status(CommonStatusCodes.SUCCESS, "updated")));
	}

	/** Starts the stand-in's achievements screen. */
	public Intent getAchievementsIntent(GoogleApiClient client) 
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
