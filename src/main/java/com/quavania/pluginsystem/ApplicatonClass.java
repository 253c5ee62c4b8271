package com.quavania.pluginsystem;

import android.app.Application;

import java.lang.reflect.Method;

public class ApplicatonClass extends Application
{
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		try 
		{
			// Parse component is optional; call its hook only if it is packaged
			Class<?> classToInvestigate = Class.forName("com.quavania.pluginsystem.parsecomponent.ParseComponentClass");
			Method[] aClassMethods = classToInvestigate.getDeclaredMethods();
			for (Method m : aClassMethods) 
			{
				if (m.getName().equals("onApplicationCreate"))
				{
					// A null receiver works only for a static method; matching non-static methods
					// throw and are silently caught, like any error from the hook.
					m.invoke(null, this);
				}
			}
		}
		catch (ClassNotFoundException e) 
		{
			// Class not found!
		}
		catch ( Exception e )
		{
		}
	}
	
}
