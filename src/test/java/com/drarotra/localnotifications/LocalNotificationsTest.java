/*
 * Exercises LocalNotificationsPlugin from scheduling to display. JSON notifications are stored as
 * a JSON array in notifications.dat and armed as RTC_WAKEUP alarms, and firing an alarm posts a
 * system notification. Cancel, clear and reschedule keep the file and the alarms in step. Alarms
 * and posted notifications are read back through Robolectric's shadow AlarmManager and
 * NotificationManager. Each test starts the player before taking the plug-in singleton, so the
 * plug-in belongs to that activity.
 */
package com.drarotra.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.drarotra.GCUnityPlayerActivity;
import com.drarotra.PlayerTestCase;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocalNotificationsTest extends PlayerTestCase
{
    /**
     * One timestamp per test instance, so every fire date is an offset from the same now.
     */
    private final long m_now = System.currentTimeMillis();
    private LocalNotificationsPlugin m_plugin;
    private AlarmManager m_alarms;

    @Before
    public void start()
    {
        start_player();
        m_plugin = LocalNotificationsPlugin.instance();
        m_alarms = (AlarmManager) m_player.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Builds the JSON the plug-in reads, with the ticker and body derived from the title. iconName
     * is left out when null, so the default icon is used.
     */
    private static String notification(long fire_date, String title, String icon_name) throws Exception
    {
        JSONObject json = new JSONObject().put("fireDate", fire_date).put("tickerText", "Ticker " + title)
                .put("alertTitle", title).put("alertBody", "Body of " + title);
        return icon_name == null ? json.toString() : json.put("iconName", icon_name).toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms()
    {
        return shadowOf(m_alarms).getScheduledAlarms();
    }

    private List<String> stored_titles() throws Exception
    {
        List<String> titles = new ArrayList<>();
        // Reads the plug-in's file straight from disk, so the checks see what would survive a
        // restart, not only what the plug-in holds in memory.
        byte[] data = java.nio.file.Files.readAllBytes(m_player.getFileStreamPath("notifications.dat").toPath());
        JSONArray entries = new JSONArray(new String(data));
        for (int i = 0; i < entries.length(); i++)
            titles.add(new LocalNotification(entries.getString(i)).m_alert_title);
        return titles;
    }

    @Test
    public void scheduled_notifications_are_stored_and_armed_at_their_fire_dates() throws Exception
    {
        m_plugin.scheduleLocalNotification(notification(m_now + 60000, "First", null));
        m_plugin.scheduleLocalNotification(notification(m_now + 120000, "Second", null));
        // The same JSON scheduled twice gives one entry and one alarm, and text that is not JSON
        // is dropped without throwing.
        m_plugin.scheduleLocalNotification(notification(m_now + 60000, "First", null));
        m_plugin.scheduleLocalNotification("not json");

        assertEquals(List.of("First", "Second"), stored_titles());
        assertEquals(2, alarms().size());
        // The alarms come back in fire-date order, 60 s and then 120 s, and both wake the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms().get(0).type);
        assertEquals(m_now + 60000, alarms().get(0).triggerAtTime);
        assertEquals(m_now + 120000, alarms().get(1).triggerAtTime);
        // The alarm's intent carries the player's class name under contextClassName.
        assertEquals(GCUnityPlayerActivity.class.getName(),
                shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("contextClassName"));
    }

    @Test
    public void a_fired_alarm_posts_the_notification_with_the_default_icon_as_fallback() throws Exception
    {
        m_plugin.scheduleLocalNotification(notification(m_now + 60000, "Energy full", "no_such_icon"));
        m_plugin.scheduleLocalNotification(notification(m_now + 120000, "Chest ready", "stub_24x24"));
        NotificationManager manager = (NotificationManager) m_player.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fired broadcast is handled on the main looper, so the looper is idled before the
        // notifications are read.
        shadowOf(m_alarms).fireAlarm(alarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is posted under the hash of its alert type id, here the default type.
        Notification energy = shadowOf(manager).getNotification(LocalNotification.DEFAULT_ALERT_TYPE_ID.hashCode());
        assertEquals("Energy full", energy.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body of Energy full", energy.extras.getString(Notification.EXTRA_TEXT));
        // An icon name with no matching drawable falls back to default_notification_icon.
        assertEquals(R.drawable.default_notification_icon, energy.getSmallIcon().getResId());
        assertEquals(GCUnityPlayerActivity.class.getName(), shadowOf(energy.contentIntent).getSavedIntent().getComponent().getClassName());

        // Both share the default alert type, so the second replaces the first under one id.
        shadowOf(m_alarms).fireAlarm(alarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Chest ready", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.stub_24x24, posted.get(0).getSmallIcon().getResId());
    }

    @Test
    public void cancelling_drops_the_alarm_and_the_entry() throws Exception
    {
        String first = notification(m_now + 60000, "First", null);
        m_plugin.scheduleLocalNotification(first);
        m_plugin.scheduleLocalNotification(notification(m_now + 120000, "Second", null));
        m_plugin.scheduleLocalNotification(notification(m_now + 180000, "Third", null));

        // Cancel finds the entry by the same JSON text and removes it and its alarm; the others
        // keep their order.
        m_plugin.cancelLocalNotification(first);
        assertEquals(List.of("Second", "Third"), stored_titles());
        assertEquals(2, alarms().size());
        assertEquals(m_now + 120000, alarms().get(0).triggerAtTime);

        m_plugin.cancelAllLocalNotifications();
        assertEquals(List.of(), stored_titles());
        assertEquals(0, alarms().size());
    }

    @Test
    public void past_notifications_are_received_cleared_and_not_rearmed() throws Exception
    {
        String past = notification(m_now - 60000, "Past", null);
        m_plugin.scheduleLocalNotification(past);
        m_plugin.scheduleLocalNotification(notification(m_now + 60000, "Future", null));

        // Only the entry whose fire date is already past counts as received; the future one does
        // not.
        String[] received = m_plugin.getAllRecievedLocalNotifications();
        assertEquals(1, received.length);
        assertEquals("Past", new LocalNotification(received[0]).m_alert_title);

        // After a restart of the device the alarms are gone and only the file is left.
        m_plugin.cancelAllLocalNotifications();
        // Writes the file by hand, past entry first, in the same format the plug-in uses, so
        // rescheduling starts from the file alone.
        FileOutputStream file = m_player.openFileOutput("notifications.dat", Context.MODE_PRIVATE);
        file.write(new JSONArray().put(past).put(notification(m_now + 60000, "Future", null)).toString().getBytes());
        file.close();
        // Rescheduling arms only the future entry, 60 s ahead, and the past one gets no alarm.
        LocalNotificationsPlugin.rescheduleLocalNotifications(m_player);
        assertEquals(1, alarms().size());
        assertEquals(m_now + 60000, alarms().get(0).triggerAtTime);

        // Clearing removes the received past entry from the file and keeps the pending one.
        m_plugin.clearLocalNotifications();
        assertEquals(List.of("Future"), stored_titles());
    }
}
