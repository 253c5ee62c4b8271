/*
 * Forwards the Unity game activity's events to plugin components. onCreate stores the activity in
 * BaseComponentClass.instanceOfMainActivity after the superclass has created it. onStart,
 * onResume, onPause, onStop and onActivityResult each run the superclass handler first. Each then
 * calls the same method on every entry of BaseComponentClass.registeredComponents, in the order
 * the components registered. A component therefore sees an event only after the Unity player has
 * handled it, and only if it registered before the event arrived.
 */
package com.quavania.pluginsystem;

import android.content.Intent;
import android.os.Bundle;

import com.quavania.basecomponents.BaseComponentClass;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: it forwards its lifecycle and activity results to every registered component.
 */
public class MainActivity extends UnityPlayerActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		BaseComponentClass.instanceOfMainActivity = this;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		for (BaseComponentClass component : BaseComponentClass.registeredComponents) component.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		for (BaseComponentClass component : BaseComponentClass.registeredComponents) component.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		for (BaseComponentClass component : BaseComponentClass.registeredComponents) component.onPause();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		for (BaseComponentClass component : BaseComponentClass.registeredComponents) component.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (BaseComponentClass component : BaseComponentClass.registeredComponents) component.onActivityResult(requestCode, resultCode, data);
	}
}
