package com.quavania.pluginsystem.utils;

import com.quavania.basecomponents.BaseComponentClass;

/**
 * Tells Unity about incoming calls: "true" while the phone rings, "false" when it is idle again.
 */
public class BaseFunctions extends BaseComponentClass 
{
	public static BaseFunctions componentInstance;
	
	@Override
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
	{
		if (!super.registerComponent(objName, methodName, requairedComponentVersion)) return false;
		componentInstance = this;
		return true;
	}
	
	@Override
	public int getComponentVersion()
	{
		COMPONENT_VERSION = 1;
		return COMPONENT_VERSION;
	}
	
	public void OnCallIncoming(boolean isRinging)
	{
		sendMessageDelegate.sendMessage(sendObjectName, sendMethodName, String.valueOf(isRinging));
	}
}
