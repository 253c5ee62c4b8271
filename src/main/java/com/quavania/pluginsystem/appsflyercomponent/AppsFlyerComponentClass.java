/*
 * Starts AppsFlyer tracking once this component registers, and exposes static hooks that log
 * events, validate purchases and read identifiers. registerComponent stores the instance in a
 * static field. It then posts a runnable to the main activity's UI thread. That runnable
 * configures the AppsFlyer singleton, tracks the launch, and answers "success" or "failed" through
 * the send-message delegate. The static plugin_ methods all dereference instanceOfMainActivity, so
 * it must be set before they are called.
 */
package com.quavania.pluginsystem.appsflyercomponent;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerComponentClass extends BaseComponentClass 
{
	/**
	 * Static so the posted runnable can reach the registered instance; each successful
	 * registration overwrites it.
	 */
	public static AppsFlyerComponentClass componentInstance;
	
	boolean isComponentFullInicialized = false;
	
	@Override
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
	{
		// When the base class rejects registration, nothing below runs: componentInstance stays as
		// it was and no tracking starts.
		if (!super.registerComponent(objName, methodName, requairedComponentVersion))
		{
			return false;
		}
		
		// Must be assigned before the runnable is posted, because the runnable reads
		// componentInstance to send its reply.
		componentInstance = this;
		Runnable initAppsFlyer = new Runnable() 
		{	
            @Override
            public void run()
            {
            	// Any exception during setup becomes a "failed" reply here instead of propagating
            	// out of the UI-thread task.
            	try
            	{
            		AppsFlyerLib.getInstance().startTracking(instanceOfMainActivity.getApplication(), instanceOfMainActivity.getString(R.string.dev_key));
            		
            		Log.i("Unity3D", "AppsFlyer tracking started");
             
            		AppsFlyerLib.getInstance().setCustomerUserId(instanceOfMainActivity.getString(R.string.user_id));
                    AppsFlyerLib.getInstance().setUseHTTPFalback(true);
                    
            		AppsFlyerLib.getInstance().setCollectAndroidID(true);
                    AppsFlyerLib.getInstance().setCollectIMEI(true);
                    
                    AppsFlyerLib.getInstance().sendDeepLinkData(instanceOfMainActivity);
                    
                    // Validation results from plugin_validateAndTrackPurchase arrive at this
                    // listener, which only logs them.
                    AppsFlyerLib.getInstance().registerValidatorListener(instanceOfMainActivity, 
                    		new AppsFlyerInAppPurchaseValidatorListener()
                    		{
						        @Override
						        public void onValidateInApp() 
						        {
						            Log.d("Unity3D","AF Purchase validated successfully");
						            
						        }
						        @Override
						        public void onValidateInAppFailure(String error) 
						        {
						        	Log.d("Unity3D","AF onValidateInAppFailure called: " + error);
						        }
					});
                    
                    AppsFlyerLib.getInstance().trackAppLaunch(instanceOfMainActivity, instanceOfMainActivity.getString(R.string.dev_key));
                   
                    Log.i("Unity3D", "AppsFlyer app launch tracked"); 
                    
                    // The reply uses the object and method names held on componentInstance, so the
                    // caller learns the outcome only through this message.
                    componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "success");
            	}
            	catch ( Exception ex )
            	{
            	
            		Log.i("Unity3D", "AppsFlyer Init Failed:" + ex.getMessage());
                    ex.printStackTrace();
                    componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "failed");
                    
            	}
            }
        };

        // Returns true as soon as the task is queued; the actual start-up result arrives later
        // through the message sent by the runnable.
        instanceOfMainActivity.runOnUiThread(initAppsFlyer);
		return true;
	}
	
	@Override
	public int getComponentVersion()
	{
		// The version is set to 1 on every call, so this always returns 1.
		COMPONENT_VERSION = 1;
		return(COMPONENT_VERSION);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	public static void plugin_sendTutorialCompleteEvent()
	{
		Log.i("Unity3D", "AppsFlyer Sending Tutorial Complete Event");
		Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(instanceOfMainActivity, "af_tutorial_completion", eventValue);
	}
	
	public static void plugin_sendPurchaseEvent(String content_type, String content_id, String currency, int revenue)
	{
		Log.i("Unity3D", "AppsFlyer Sending Purchase Event");
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Revenue is boxed as an Integer, so only whole amounts can be sent through this hook.
		eventValue.put("af_revenue",revenue);
		eventValue.put("af_content_type", content_type);
        eventValue.put("af_content_id", content_id);
        eventValue.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(instanceOfMainActivity, "af_purchase", eventValue);
	}
	
	public static void plugin_validateAndTrackPurchase(String signature, String currency, String receipt, String price)
	{
		Log.i("Unity3D", "AppsFlyer Validating Purchase");
		Log.i("Unity3D", receipt);
		// Passed as the extra event values, but nothing is ever put into it.
		HashMap<String, String> eventValue = new HashMap<String, String>();
		// The public key comes from the activity's string resource AF_google_base64_key and is
		// handed to AppsFlyer with the receipt and signature.
		String pub_key = instanceOfMainActivity.getString(R.string.AF_google_base64_key);
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(instanceOfMainActivity, pub_key, signature, receipt, price, currency, eventValue);
	}
	
	public static String plugin_getAppsFlyUID()
	{
		Log.i("Unity3D", "AppsFlyer Getting UID");
		return(AppsFlyerLib.getInstance().getAppsFlyerUID(instanceOfMainActivity));
	}
	
	public static String plugin_getInstallReferrer()
	{
		Log.i("Unity3D", "AppsFlyer Getting INSTALL_REFERRER");
		return(InstRefReceiver.INSTALL_REFERRER);
	}
}
