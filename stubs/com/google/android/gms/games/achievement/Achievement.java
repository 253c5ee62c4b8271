package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): an achievement, standard (type 0)
 * or incremental (type 1, with steps).
 */
public class Achievement 
{
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String id;
	private final String name;
	private final String description;
	private final int totalSteps;
	int currentSteps;
	int state = STATE_REVEALED;

	/** totalSteps 0 makes a standard achievement. */
	public Achievement(String id, String name, String description, int totalSteps) 
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.totalSteps = totalSteps;
	}

	public String getAchievementId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	public String getDescription() 
	{
		return description;
	}

	public int getType() 
	{
		return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
	}

	public int getState() 
	{
		return state;
	}

	public int getTotalSteps() 
	{
		return totalSteps;
	}

	public int getCurrentSteps() 
	{
		return currentSteps;
	}
}
