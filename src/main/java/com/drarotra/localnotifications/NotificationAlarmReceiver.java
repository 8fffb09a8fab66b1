/*
 * Posts a notification when an alarm set by LocalNotificationsPlugin fires. It finds the stored
 * entry using the intent's hashCode extra and builds a tap intent for the activity class named in
 * the contextClassName extra. It looks up the icon by drawable name, falling back to the default
 * icon, and posts the notification under the entry's id. If no entry is found, it only logs.
 */
package com.drarotra.localnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

public class NotificationAlarmReceiver extends BroadcastReceiver
{
	private static final String TAG = "DraroTra";
	
	@Override
	public void onReceive(Context context, final Intent intent)
	{
	    // A missing hashCode extra reads as 0, which matches only an entry whose hashCode is 0.
	    LocalNotification local_notification =
	    		LocalNotificationsPlugin.getNotificationFromFile(intent.getIntExtra("hashCode", 0), context);
	    
	    if (local_notification != null)
	    {
			try
			{
				Bundle bundle = intent.getExtras();

				// The target activity comes from the alarm intent's extra, not from the stored
				// entry, and is resolved inside this app's package.
				ComponentName componentName = new ComponentName(context.getPackageName(), bundle.getString("contextClassName"));
				Intent notificationIntent = new Intent().setComponent(componentName);
				PendingIntent contentIntent = PendingIntent.getActivity(context, local_notification.hashCode(), notificationIntent, 0);		    

				Resources resources = context.getResources();
				int resourceId = resources.getIdentifier(local_notification.m_icon_name, "drawable", context.getPackageName());
				// getIdentifier returns 0 when no drawable has that name.
				if (resourceId == 0)
				{
					Log.e(TAG, "could not find matching icon resource for identifier: " + local_notification.m_icon_name);
					resourceId = resources.getIdentifier(LocalNotification.DEFAULT_ICON_NAME, "drawable", context.getPackageName());
				}

				Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setContentTitle(local_notification.m_alert_title)
					.setTicker(local_notification.m_ticker_text)
					.setContentText(local_notification.m_alert_body)
 			        .setSmallIcon(resourceId)
 			        .setContentIntent(contentIntent)
 			        .setDefaults(Notification.DEFAULT_ALL)
 			       .setAutoCancel(true);

				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The entry stays in the file after posting. clearLocalNotifications later drops
				// past-dated entries.
				notificationManager.notify(local_notification.id(), notificationBuilder.build());																									    
			}
			catch (Exception e)
			{
				Log.i(TAG, "error sending notification: " + e.getMessage());				
			}							
	    }
	    else
	    {
	    	Log.i(TAG, "couldn't get notification from file!");
	    }
	}	
}
