package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the loaded achievements.
 */
public class AchievementBuffer 
{
	private final List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) 
	{
		this.achievements = achievements;
	}

	public int getCount() 
	{
		return achievements.size();
	}

	public Achievement get(int position) 
	{
		return achievements.get(position);
	}

	public void close() {}
}
