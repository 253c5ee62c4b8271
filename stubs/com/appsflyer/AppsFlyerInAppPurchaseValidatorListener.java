package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's purchase validation callback (an ad-attribution service, not rebuilt).
 */
public interface AppsFlyerInAppPurchaseValidatorListener 
{
	void onValidateInApp();

	void onValidateInAppFailure(String error);
}
