package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): an API that a client uses.
 */
public class Api 
{
}
