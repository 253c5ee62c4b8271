/*
 * Checks for and downloads APK expansion (OBB) files through the Play downloader library, and
 * reports results to the registered receiver object through sendMessageDelegate. registerComponent
 * must run first: it stores the instance and derives the main and patch file names from the app
 * version code, and the static plugin_ methods read these. plugin_startDownloadOBBFiles starts the
 * download service when needed and connects a client stub on the UI thread. Once the service
 * connects, onServiceConnected keeps the proxy that pause and continue use. State changes and
 * progress go out as strings, and onStop and onResume disconnect and reconnect the stub.
 */
package com.quavania.pluginsystem.obbexpansioncomponent;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.quavania.basecomponents.BaseComponentClass;

import java.io.File;

public class OBBExpansionComponentClass extends BaseComponentClass implements IDownloaderClient 
{
	/**
	 * Relative to the external storage root; getFullPath appends the package name.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * Request code of the PendingIntent that reopens the activity from the download notification.
	 */
	public static int DOWNLOAD_REQUEST_CODE = 200001;
	public static OBBExpansionComponentClass componentInstance;
	public static IStub mDownloaderClientStub;
	public static String mainExpansionFilename;
	public static String patchExpansionFilename;
	private IDownloaderService mRemoteService;
	
	@Override
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) 
    {
    	if (!super.registerComponent(objName, methodName, requairedComponentVersion)) return false;
    	
    	componentInstance = this;
    	
        // Falls back to version code 1 if the package lookup below fails.
        int applicationVerionCode = 1;
        try 
        {
        	PackageInfo pInfo = instanceOfMainActivity.getPackageManager().getPackageInfo(instanceOfMainActivity.getPackageName(), 0);
        	applicationVerionCode = pInfo.versionCode;
		} 
        catch (PackageManager.NameNotFoundException e) 
		{e.printStackTrace();
		}
    	
        // true selects the main file name and false the patch name; both are built from the
        // version code, so each new app version expects new names.
        mainExpansionFilename = Helpers.getExpansionAPKFileName(instanceOfMainActivity, true, applicationVerionCode);
        patchExpansionFilename = Helpers.getExpansionAPKFileName(instanceOfMainActivity, false, applicationVerionCode);      
    	return true;
    }
	  
	@Override
	public int getComponentVersion()
	{
		COMPONENT_VERSION = 1;
		return COMPONENT_VERSION;
	}   
	
	/**
	 * The answer arrives asynchronously, as "Exist" or "NotExist" sent to OBBCheckReceiver from
	 * the UI thread; the return value is true in every case.
	 */
	public static boolean plugin_isOBBFilesExist()
	{
		Runnable query = new Runnable() 
		{
			public void run()
			{
				// Only the main file is checked, against the expected size parsed as a long from
				// the mainFileSize string resource.
				boolean isObbMainExist = Helpers.doesFileExist(instanceOfMainActivity, mainExpansionFilename, Long.parseLong(instanceOfMainActivity.getString(R.string.mainFileSize)), false);
			    
			    if (isObbMainExist)
			    {
			    	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, "OBBCheckReceiver", "Exist");
			    }
			    else
			    {
			    	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, "OBBCheckReceiver", "NotExist");
			    }
			}
		};		
		instanceOfMainActivity.runOnUiThread(query);
			
		return true;
		
	}
	
	public static boolean plugin_startDownloadOBBFiles()
	{
		boolean result = false;
		
		// Tapping the notification relaunches the current activity class; CLEAR_TOP brings an
		// existing instance forward instead of stacking a new one.
		Intent notifierIntent = new Intent(instanceOfMainActivity, instanceOfMainActivity.getClass());
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         
        PendingIntent pendingIntent = PendingIntent.getActivity(instanceOfMainActivity, DOWNLOAD_REQUEST_CODE, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         
		try 
		{
			// The service class is looked up by name; a ClassNotFoundException is caught and the
			// method returns false.
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(instanceOfMainActivity, pendingIntent, Class.forName(instanceOfMainActivity.getPackageName() + ".OBBDownloaderService"));
		
			// NO_DOWNLOAD_REQUIRED means the files are already present, so no stub is made and
			// false is returned; any other result connects a stub and returns true.
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
			{	
				Runnable query = new Runnable() 
				{
					public void run()
					{
						try 
						{
							// componentInstance receives the downloader callbacks, so
							// registerComponent must have run before a download starts.
							mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(componentInstance, 
							Class.forName(instanceOfMainActivity.getPackageName() + ".OBBDownloaderService"));
							mDownloaderClientStub.connect(instanceOfMainActivity);
						} 
						catch (ClassNotFoundException e) 
						{
							e.printStackTrace();
						}
					}
				};	
				instanceOfMainActivity.runOnUiThread(query);
				result = true;
			}
		}
		catch (PackageManager.NameNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static void plugin_pauseDownloading()
	{
		// mRemoteService is set only in onServiceConnected; before that, pause and continue do
		// nothing.
		if (componentInstance.mRemoteService != null)
		{
			componentInstance.mRemoteService.requestPauseDownload();
		}
	}
	
	public static void plugin_continueDownloading()
	{
		if (componentInstance.mRemoteService != null)
		{
			componentInstance.mRemoteService.requestContinueDownload();
		}
	}
	
	/**
	 * Returns <external storage>/Android/obb/<package>/<filePath> only when storage is mounted and
	 * that path is a regular file, otherwise an empty string; for example "main.obb" becomes root
	 * + "/Android/obb/" + package + "/main.obb".
	 */
	public String getFullPath(String filePath)
	{
		String fullPath = "";
		 
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
		    File root = Environment.getExternalStorageDirectory();
		    
		    File expPath = new File(root.toString() + EXP_PATH + instanceOfMainActivity.getPackageName());
		 
		    if (expPath.exists())
		    {
		        fullPath = expPath + File.separator + filePath;
		        File main = new File(fullPath);
		        if (!main.isFile()) {
		            fullPath = "";
		        }
		    }
		}
		
		return fullPath;
	}
	
	public static String GetMainObbFileName()
	{
		return componentInstance.getFullPath(mainExpansionFilename);
	}
	 
	/**
	 * Unlike the main getter, this returns the bare file name without resolving or checking a
	 * path.
	 */
	public static String GetPatchObbFileName()
	{
		return patchExpansionFilename;
	}
	
	@Override
	public void onServiceConnected(Messenger m) 
	{
	    // Sending the stub's messenger back lets the service deliver state and progress callbacks
	    // to this client.
	    mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
	    mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	@Override
	public void onDownloadStateChanged(int newState) 
	{
		// Sent as "code:text", the numeric state followed by the localized description Helpers
		// maps it to.
		componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, String.valueOf(newState) + ":" + instanceOfMainActivity.getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) 
	{
		// Five fields joined by ';': speed, time remaining, progress text, bytes done and total
		// bytes; with 500 of 1000 bytes done the string ends in "500;1000".
		String result = Helpers.getSpeedString(progress.mCurrentSpeed) + ";";
		result += Helpers.getTimeRemaining(progress.mTimeRemaining) + ";";
		result += Helpers.getDownloadProgressString (progress.mOverallProgress, progress.mOverallTotal) + ";";
		result += String.valueOf(progress.mOverallProgress) + ";";
		result +=  String.valueOf(progress.mOverallTotal);
		componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, "ObbProgressReceiver", result);	
	}

	@Override
	public void onStop()
	{
		// The stub exists only after a download was started, so without one there is nothing to
		// disconnect.
		if (mDownloaderClientStub != null) 
		{
		    mDownloaderClientStub.disconnect(instanceOfMainActivity);
		}
	}
	
	@Override
	public void onResume()
	{
		 if (null != mDownloaderClientStub) 
		 {
		    mDownloaderClientStub.connect(instanceOfMainActivity);
		 }
	}
}
