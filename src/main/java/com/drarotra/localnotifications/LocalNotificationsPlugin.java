/*
 * Schedules, cancels and lists local notifications for an activity hosted by a Unity player, and
 * keeps each pending one as an entry in a JSON array in a private app file. Every operation reads
 * the whole file into one string and parses it as a JSONArray. It then rebuilds a
 * LocalNotification from each entry and, when it changes anything, writes the full array back. The
 * activity, application context and alarm manager are cached in static fields. instance() must run
 * first so the reflective handle on the Unity activity field exists; without it getActivity
 * returns null and getContext returns null. Alarms are one-shot broadcasts to
 * NotificationAlarmReceiver, and the notification's hashCode is the request code, so scheduling,
 * rescheduling and cancelling must build matching PendingIntents.
 */
package com.drarotra.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalNotificationsPlugin
{
	private static final String TAG = "DraroTra";
	private static final String STORAGE_FILE_NAME = "notifications.dat";
	
	static private LocalNotificationsPlugin s_instance;
	static private Class<?> s_unity_player_class;
	static private Field s_unity_player_activity_field;
	
	static private Activity s_activity;
	static private AlarmManager s_alarm_manager;
	static private Context s_context;

	/**
	 * Stores a notification unless an equal one is already in the file. The whole file is read,
	 * merged and rewritten rather than appended to.
	 */
	public static void addNotificationToFile(LocalNotification notification)
	{
		LinkedList<LocalNotification> notification_list = new LinkedList<LocalNotification>();

		try
		{
			// If the file doesn't exist yet, the FileNotFoundException is logged and the list
			// stays empty, so the new notification becomes the only entry written.
			FileInputStream fis = getContext().openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			// readLine drops the line breaks, so the lines are joined into one string holding the
			// JSON array.
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
			
			JSONArray json_array = new JSONArray();
			// An empty file leaves the array empty rather than failing in the tokenizer.
			if ( input.length() > 0 )
			{
				// If the top-level value is not an array, the cast throws here and the outer catch
				// logs it. The write below then replaces the file with only the new notification.
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				// An entry that fails to parse is skipped, so the entries after it are kept.
				try
				{
					notification_list.add(new LocalNotification(json_array.getString(i)));
				}
				catch (Exception e)
				{
					Log.i(TAG, "error adding notification to file: " + e.getMessage());
				}
			}
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error adding notification to file: " + e.getMessage());
		}

		try
		{
			// only write the file if the notification isn't already stored
			if ( !notification_list.contains(notification) )
			{
				// Duplicate detection relies on LocalNotification.equals. Each entry is stored as
				// the string that toJson returns.
				notification_list.add(notification);
				
				JSONArray json_array = new JSONArray();			
				for ( int i = 0; i < notification_list.size(); ++i )
				{
					json_array.put(notification_list.get(i).toJson());
				}
				
				// MODE_PRIVATE replaces any existing content, which is why the full list is
				// rebuilt first.
				FileOutputStream fos = getContext().openFileOutput(STORAGE_FILE_NAME, Context.MODE_PRIVATE);
				fos.write(json_array.toString().getBytes());
				fos.close();
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "error adding notification to file: " + e.getMessage());
		}
	}

	/**
	 * Reads the static UnityPlayer.currentActivity field by reflection; Field.get ignores its
	 * argument for a static field. The first non-null activity is cached and never refreshed.
	 */
	private static Activity getActivity() {
		if (s_activity == null && s_unity_player_activity_field != null) {
			try {
				s_activity = (Activity) s_unity_player_activity_field.get(s_unity_player_class);
			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}
		return s_activity;
	}
	
	/**
	 * The manager is fetched once and cached, so the context is used only on the first successful
	 * call.
	 */
	private static AlarmManager getAlarmManager(Context context)
	{
		if (s_alarm_manager == null)
		{
			if (context != null)
			{
				try
				{
					s_alarm_manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				}
				catch (Exception e)
				{
					Log.i(TAG, "error getting alarmManager: " + e.getMessage());
				}
			}
			else
			{
				Log.i(TAG, "LocalNotificationsPlugin: getAlarmManager: Can't get alarm manager with null context.");
				return null;
			}
		}
		
		return s_alarm_manager;
	}

	/**
	 * When no activity is available, getActivity() returns null and the call throws, which is
	 * caught. s_context then stays null and the next call tries again.
	 */
	private static Context getContext()
	{
		if ( s_context == null )
		{
			try
			{
				s_context = getActivity().getApplicationContext();
			}
			catch (Exception e)
			{
				Log.i(TAG, "error getting applicationContext: " + e.getMessage());			
			}
		}
		
		return s_context;
	}
	
	/**
	 * Static and takes its own context, so the receiver can use it without the Unity activity. It
	 * returns the first entry whose hashCode equals hash_code. It returns null if the file is
	 * missing, no entry matches, or any entry fails to parse before a match is found.
	 */
	public static LocalNotification getNotificationFromFile(int hash_code, Context context)
	{
		LocalNotification return_notification = null;

		try
		{					
			JSONArray json_array = new JSONArray();
			
			FileInputStream fis = context.openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
			
			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				LocalNotification notification = new LocalNotification(json_array.getString(i));
				if ( notification.hashCode() == hash_code )
				{
					return_notification = notification;
					break;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error getting notification from file:  " + e.getMessage());
		}
		
		return return_notification;
	}
	
	/**
	 * Reflection failures are only logged and the instance is still created. The field handle then
	 * stays null and getActivity returns null.
	 */
	static public LocalNotificationsPlugin instance() {
		if (s_instance == null)
		{
			try
			{
				s_unity_player_class = Class.forName("com.unity3d.player.UnityPlayer");
				s_unity_player_activity_field = s_unity_player_class.getField("currentActivity");
			}
			catch (ClassNotFoundException e)
			{
				Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
			}
			catch (NoSuchFieldException e)
			{
				Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
			}
			catch (Exception e)
			{
				Log.i(TAG, "unknown exception occurred locating getActivity(): " + e.getMessage());
			}			
			s_instance = new LocalNotificationsPlugin();
		}		
		return s_instance;
	}
	
	/**
	 * Rewrites the file with every entry not equal to the given notification. Any parse failure
	 * jumps to the catch before the write, leaving the file unchanged.
	 */
	static public void removeNotificationFromFile(LocalNotification notification)
	{
		LinkedList<LocalNotification> notification_list = new LinkedList<LocalNotification>();

		try
		{
			FileInputStream fis = getContext().openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
			
			JSONArray json_array = new JSONArray();
			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				LocalNotification local_notification = new LocalNotification(json_array.getString(i));
				if ( !local_notification.equals(notification) )
				{
					notification_list.add(new LocalNotification(json_array.getString(i)));
				}
			}
			 
			json_array = new JSONArray();			
			for ( int i = 0; i < notification_list.size(); ++i )
			{
				// Here each entry is written as a JSON object rather than as a string.
				json_array.put(new JSONObject(notification_list.get(i).toJson()));
			}
			
			FileOutputStream fos = getContext().openFileOutput(STORAGE_FILE_NAME, Context.MODE_PRIVATE);
			fos.write(json_array.toString().getBytes());
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}		
		catch (Exception e)
		{
			Log.i(TAG, "error removing notification from file: " + e.getMessage());
		}
	}

	/**
	 * Cancels every stored notification. Each cancel rewrites the file, but this loop walks the
	 * array it read first, so those removals don't shift its indices.
	 */
	public void cancelAllLocalNotifications()
	{
		JSONArray json_array = new JSONArray();			
		
		try
		{
			FileInputStream fis = getContext().openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();

			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
								
			for ( int i = 0; i < json_array.length(); ++i )
			{
				cancelLocalNotification(json_array.getString(i));
			}
				
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error canceling all notifications: " + e.getMessage());
		}
	}
	
	/**
	 * PendingIntent matching ignores extras, so the broadcast class and the request code are what
	 * select the scheduled alarm. The file entry is removed only after cancel succeeds; if the
	 * alarm manager is null, the entry stays.
	 */
	public void cancelLocalNotification(String json_notification)
	{
		try
		{
			LocalNotification notification = new LocalNotification(json_notification);
			Context context = getContext();
			Intent intent = new Intent(context, NotificationAlarmReceiver.class);
			intent.putExtra("hashCode", notification.hashCode());
			// request code must match the one used when scheduling
			PendingIntent pending_intent = PendingIntent.getBroadcast(context, notification.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
			
			getAlarmManager(getContext()).cancel(pending_intent);
			removeNotificationFromFile(notification);
		}
		catch (Exception e)
		{
			Log.i(TAG, "error canceling notification: " + e.getMessage());
		}
	}

	/**
	 * Removes every shown notification, then drops stored entries whose fire date has passed.
	 * Future ones stay scheduled.
	 */
	public void clearLocalNotifications()
	{
		// These two calls sit outside the try, so a null context throws to the caller.
		NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
		JSONArray json_array = new JSONArray();
		
		try
		{
			FileInputStream fis = getContext().openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
		
			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				LocalNotification local_notification = new LocalNotification(json_array.getString(i));

				if(local_notification.m_fire_date < System.currentTimeMillis()) {
							// Each removal rewrites the file, while the loop keeps walking the
							// snapshot parsed above.
							removeNotificationFromFile(local_notification);
				}
					
			}		
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error clearing notifications: " + e.getMessage());
		}
	}

	/**
	 * Returns the JSON of stored entries whose fire date is already past. A failure part-way
	 * returns those collected so far, and an empty array when none are collected, never null.
	 */
	public String [] getAllRecievedLocalNotifications()
	{
		LinkedList<LocalNotification> notificationList = new LinkedList<LocalNotification>();
		
		try
		{		
			Context context = getContext();
			JSONArray json_array = new JSONArray();
			
			FileInputStream fis = context.openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
			
			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				LocalNotification notification = new LocalNotification(json_array.getString(i));
				
				Log.w(TAG, "LocalNotification: loading notification from  : " + json_array.getString(i));
							
				// For example, a fire date of 1000 ms is kept when the current time is 2000 ms,
				// and skipped when the current time is 500 ms.
				if(notification.m_fire_date < System.currentTimeMillis()) {                          
					notificationList.add(notification);				
				} 
			}
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error getting all notifications from file:  " + e.getMessage());
		}

		String [] notification_array = new String[notificationList.size()];
		
		Log.w(TAG, "LocalNotification: notification notificationList.size : " + notificationList.size());
		for(int i=0; i< notificationList.size(); i++){
			
			Log.w(TAG, "LocalNotification: returning notification i : " + i);
		 
			if(notificationList.get(i) != null)
				Log.w(TAG, "LocalNotification: returning notification i : " + notificationList.get(i).toJson());
			else
				Log.w(TAG, "LocalNotification: returning notification i : as null"); 
		   notification_array[i]=notificationList.get(i).toJson();
  		}
		
		Log.w(TAG, "LocalNotification: returning notification notification_array.size : " + notification_array.length);

		return notification_array;		
	}
	
	
	
	/**
	 * Static with an explicit context, so it can re-arm alarms without the Unity activity. Only
	 * entries with future fire dates are set; past ones stay in the file untouched.
	 */
	static public void rescheduleLocalNotifications(Context context)
	{
		try
		{
			JSONArray json_array = new JSONArray();
			
			FileInputStream fis = context.openFileInput(STORAGE_FILE_NAME);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			
			String input = "";
			String line = "";
			while ( ( line = reader.readLine() ) != null )
			{
				input += line;
			}
			
			reader.close();
			fis.close();
			
			if ( input.length() > 0 )
			{
				json_array = (JSONArray)new JSONTokener(input).nextValue();
			}
						
			for ( int i = 0; i < json_array.length(); ++i )
			{
				LocalNotification notification = new LocalNotification(json_array.getString(i));

				if ( notification.m_fire_date > System.currentTimeMillis() )
				{						
					Intent intent = new Intent(context, NotificationAlarmReceiver.class);
					intent.putExtra("hashCode", notification.hashCode());
					intent.putExtra("contextClassName", notification.m_target_class);
					
					// Uses the same receiver class, extras and request code as
					// scheduleLocalNotification, so cancelLocalNotification matches these alarms
					// too.
					PendingIntent pending_intent = PendingIntent.getBroadcast(context, notification.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);					
					getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.m_fire_date, pending_intent);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "notifications.dat not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i(TAG, "error rescheduling notifications: " + e.getMessage());
		}
	}
	
	/** Schedules a notification to be delivered at the given time, with the text and icon given.
	    The fire date is wall-clock time in milliseconds since the Unix epoch.
	    */
	public void scheduleLocalNotification(String json_notification) {
		try
		{
			JSONObject json_object = new JSONObject(json_notification);
			// Records the current activity's class so the receiver can open it on tap. A null
			// activity throws here, and then nothing is stored or scheduled.
			json_object.put("contextClassName", getActivity().getClass().getName());
			
			LocalNotification notification = new LocalNotification(json_object);
			
			// Saved before the alarm is set so the receiver can find the entry by hashCode when it
			// fires.
			addNotificationToFile(notification);
			
			Context context = getContext();
			Intent intent = new Intent(context, NotificationAlarmReceiver.class);
			intent.putExtra("hashCode", notification.hashCode());
			intent.putExtra("contextClassName", notification.m_target_class);

			PendingIntent pending_intent = PendingIntent.getBroadcast(context, notification.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);			
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting an alarm with
			// a matching PendingIntent replaces the earlier one.
			getAlarmManager(getContext()).set(AlarmManager.RTC_WAKEUP, notification.m_fire_date, pending_intent);
		}
		catch (Exception e)
		{
			Log.i(TAG, "error scheduling notification: " + e.getMessage());
		}		
	}
}
