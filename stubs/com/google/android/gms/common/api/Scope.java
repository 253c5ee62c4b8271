package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): an OAuth scope.
 */
public class Scope 
{
}
