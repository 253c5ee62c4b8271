package com.google.android.gms.plus.model.people;

import java.util.List;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the people loaded.
 */
public class PersonBuffer 
{
	private final List<Person> people;

	public PersonBuffer(List<Person> people) 
	{
		this.people = people;
	}

	public int getCount() 
	{
		return people.size();
	}

	public Person get(int position) 
	{
		return people.get(position);
	}

	public void close() {}
}
