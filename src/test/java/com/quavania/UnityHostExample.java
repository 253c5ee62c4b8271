package com.quavania;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays Unity's part on Robolectric: starts MainActivity, then runs a calls file (the system property
 * "calls"), one call a line, the way Unity's AndroidJavaObject / AndroidJavaClass make them:
 *   new <component class> <objectName> <methodName> <requiredVersion>
 *   <class> <static method> [args]        (String[] args are written comma-separated)
 *   broadcast <action> [key=value ...]    stop | resume    alarms (fire the scheduled alarms)
 * After each line it delivers the starts of the app's services, lets the main looper, background
 * loopers and AsyncTasks finish, then prints the notifications shown. Messages to Unity are printed by
 * the UnityPlayer stand-in as they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample 
{
	public ActivityController<MainActivity> game;
	/** Every service intent the app started or bound, in order. */
	public final List<Intent> startedServices = new ArrayList<Intent>();
	public final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	@Test
	public void run() throws Exception 
	{
		start(null);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) 
		{
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			Object result = call(line);
			if (result != null) System.out.println("= " + result);
			for (StatusBarNotification n : notifications()) 
			{
				Notification notification = n.getNotification();
				System.out.println("notification " + n.getId() + ": title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " ticker=" + notification.tickerText + " sound=" + notification.sound);
			}
		}
	}

	/** Starts the game's activity, with the given intent when one is given. */
	@SuppressWarnings("unchecked")
	public void start(Intent intent) throws Exception 
	{
		UnityPlayer.messages.clear();
		BaseComponentClass.registeredComponents.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a bound service is created before its bind is answered, which Robolectric does at once: the
		// app's services are made ready here and answer their binds from the start
		services.clear();
		for (ServiceInfo info : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES).services) 
		{
			Intent bind = new Intent().setClassName(app(), info.name);
			Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), bind).create().get();
			services.put(service.getClass(), service);
			shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
		}
		game = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
	}

	public static Application app() 
	{
		return RuntimeEnvironment.getApplication();
	}

	public Object call(String line) throws Exception 
	{
		String[] words = line.trim().split("\\s+");
		Object result = null;
		if (words[0].equals("new")) 
		{
			BaseComponentClass component = (BaseComponentClass) Class.forName(words[1]).getDeclaredConstructor().newInstance();
			result = component.registerComponent(words[2], words[3], Integer.valueOf(words[4]));
		} 
		else if (words[0].equals("broadcast")) 
		{
			Intent intent = new Intent(words[1]);
			for (int i = 2; i < words.length; i++) 
			{
				int at = words[i].indexOf('=');
				intent.putExtra(words[i].substring(0, at), words[i].substring(at + 1));
			}
			app().sendBroadcast(intent);
		} 
		else if (words[0].equals("stop")) game.pause().stop();
		else if (words[0].equals("resume")) game.restart().resume();
		else if (words[0].equals("alarms")) 
		{
			AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) 
			{
				alarms.cancel(alarm.operation);
				alarm.operation.send();
			}
		} 
		else result = invoke(words);
		settle();
		return result;
	}

	/** Calls a static method by name, its arguments converted to the parameter types. */
	static Object invoke(String[] words) throws Exception 
	{
		for (Method method : Class.forName(words[0]).getMethods()) 
		{
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(words[1]) || types.length != words.length - 2) continue;
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) 
			{
				String word = words[i + 2];
				if (types[i] == int.class || types[i] == Integer.class) args[i] = Integer.valueOf(word);
				else if (types[i] == long.class) args[i] = Long.valueOf(word);
				else if (types[i] == boolean.class) args[i] = Boolean.valueOf(word);
				else if (types[i] == String[].class) args[i] = word.split(",");
				else args[i] = word;
			}
			return method.invoke(null, args);
		}
		throw new NoSuchMethodException(words[0] + "." + words[1]);
	}

	/**
	 * Does Android's part for the app's own services (delivers their starts), and runs the main looper
	 * and the background loopers until nothing changes for a while and no AsyncTask runs.
	 */
	public void settle() throws Exception 
	{
		int quiet = 0;
		String last = "";
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int round = 0; round < 200 && quiet < 6; round++) 
		{
			Intent intent;
			while ((intent = shadowOf(app()).getNextStartedService()) != null) 
			{
				startedServices.add(intent);
				if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) continue;
				Service service = services.get(Class.forName(intent.getComponent().getClassName()));
				// the stub's bind names only the class; every start carries extras
				if (intent.getExtras() != null) service.onStartCommand(intent, 0, startedServices.size());
			}
			ShadowLooper.idleMainLooper();
			for (Looper looper : ShadowLooper.getAllLoopers()) 
			{
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
			}
			String now = UnityPlayer.messages.size() + "/" + notifications().size() + "/" + shadowOf(Looper.getMainLooper()).isIdle();
			quiet = now.equals(last) && tasks.getActiveCount() == 0 ? quiet + 1 : 0;
			last = now;
			Thread.sleep(100);
		}
	}

	public static List<StatusBarNotification> notifications() 
	{
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return Arrays.asList(manager.getActiveNotifications());
	}
}
