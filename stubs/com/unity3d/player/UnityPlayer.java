package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player (the host engine is not rebuilt): UnitySendMessage prints each message
 * on one line and keeps it, so that the host example and the tests can read what reached Unity.
 */
public class UnityPlayer 
{
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	
	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		String line = objectName + "/" + methodName + ": " + message;
		messages.add(line);
		System.out.println("Unity <- " + line);
	}
}
