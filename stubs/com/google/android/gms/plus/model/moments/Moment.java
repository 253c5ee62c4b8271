package com.google.android.gms.plus.model.moments;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a moment of the player's activity.
 */
public interface Moment 
{
}
