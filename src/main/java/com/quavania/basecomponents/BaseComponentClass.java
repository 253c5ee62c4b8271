package com.quavania.basecomponents;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every plugin component. Unity creates a component and calls registerComponent; the main
 * activity then forwards its lifecycle to every registered component.
 */
public class BaseComponentClass 
{
	/**
	 * Sends a message to a Unity object's method.
	 */
	public interface SendMessageDelegate
	{
		void sendMessage(String objectName, String methodName, String message);
	}
	
	public static Activity instanceOfMainActivity;
	public static final List<BaseComponentClass> registeredComponents = new ArrayList<BaseComponentClass>();
	
	public int COMPONENT_VERSION = 0;
	public SendMessageDelegate sendMessageDelegate;
	public String sendObjectName;
	public String sendMethodName;
	
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
	{
		if (requairedComponentVersion > getComponentVersion()) return false;
		
		sendObjectName = objName;
		sendMethodName = methodName;
		sendMessageDelegate = new SendMessageDelegate() 
		{
			@Override
			public void sendMessage(String objectName, String methodName, String message) 
			{
				UnityPlayer.UnitySendMessage(objectName, methodName, message);
			}
		};
		if (!registeredComponents.contains(this)) registeredComponents.add(this);
		return true;
	}
	
	public int getComponentVersion()
	{
		return COMPONENT_VERSION;
	}
	
	public void onStart() {}
	
	public void onResume() {}
	
	public void onPause() {}
	
	public void onStop() {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
