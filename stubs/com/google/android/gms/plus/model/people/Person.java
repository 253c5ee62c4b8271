/*
 * A profile built with a constructor; in Google Play services, Person is an interface instead.
 */
package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a person's profile.
 */
public class Person 
{
	public static class Image 
	{
		private final String url;

		Image(String url) 
		{
			this.url = url;
		}

		public String getUrl() 
		{
			return url;
		}
	}

	private final String id;
	private final String displayName;
	private final Image image;
	private final int gender;

	public Person(String id, String displayName, String imageUrl, int gender) 
	{
		this.id = id;
		this.displayName = displayName;
		this.image = new Image(imageUrl);
		this.gender = gender;
	}

	public String getId() 
	{
		return id;
	}

	public String getDisplayName() 
	{
		return displayName;
	}

	public Image getImage() 
	{
		return image;
	}

	public int getGender() 
	{
		return gender;
	}
}
