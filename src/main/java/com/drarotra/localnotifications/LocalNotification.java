/*
 * Holds one scheduled notification and converts it to and from JSON. The JSON constructor fills
 * defaults for a missing alertTypeId, iconName or contextClassName. It requires fireDate,
 * tickerText, alertTitle and alertBody, and copies any userInfo object into a Hashtable. toJson
 * writes the same keys back, so the key names survive a round trip. Parse errors are logged and
 * swallowed, which leaves the later fields unset. equals compares the fire date, type id, icon and
 * text fields, and id comes from the type id alone.
 */
package com.drarotra.localnotifications;

import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class LocalNotification {

    private static final String TAG = "DraroTra";
    public static final String DEFAULT_ICON_NAME = "default_notification_icon";
    public static final String DEFAULT_ALERT_TYPE_ID = "default";

    public String m_alert_type_id;
    public String m_icon_name;
    public String m_target_class;
    public long m_fire_date;
    public String m_ticker_text;
    public String m_alert_title;
    public String m_alert_body;
    /**
     * Holds the values as JSONObject.get returned them, such as strings, numbers or nested
     * objects; it is null when the JSON had no userInfo object.
     */
    public Hashtable<String, Object> m_user_info;

    /**
     * Leaves every String field null, so callers must set them before equals, hashCode or id is
     * used.
     */
    public LocalNotification() {
    }

    public LocalNotification(JSONObject json_object) {
        try {
            if (json_object.has("alertTypeId")) {
                m_alert_type_id = json_object.getString("alertTypeId");
            } else {
                m_alert_type_id = DEFAULT_ALERT_TYPE_ID;
            }

            if (json_object.has("iconName")) {
                m_icon_name = json_object.getString("iconName");
            } else {
                m_icon_name = DEFAULT_ICON_NAME;
            }

            if (json_object.has("contextClassName")) {
                m_target_class = json_object.getString("contextClassName");
            } else {
                Log.w(TAG, "LocalNotification: local notification does not have a valid entry for contextClassName.");
                m_target_class = "";
            }

            // getLong and getString throw when a key is missing or the wrong type. The catch below
            // then leaves this and every later field at null or 0, and userInfo goes unread.
            m_fire_date = json_object.getLong("fireDate");
            m_ticker_text = json_object.getString("tickerText");
            m_alert_title = json_object.getString("alertTitle");
            m_alert_body = json_object.getString("alertBody");

            // Get any user info from the alert.
            JSONObject user_info_object = json_object.optJSONObject("userInfo");
            if (user_info_object != null) {
                // Create our hash table for the user info
                m_user_info = new Hashtable<String, Object>();

                // Iterate through the key-value pairs and put them in our table.
                Iterator<String> i = user_info_object.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    Object value = user_info_object.get(key);
                    m_user_info.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "error creating LocalNotification: " + e.getMessage());
        }
    }

    /**
     * Malformed JSON text throws from new JSONObject before the delegated constructor runs, so
     * unlike that constructor this one reports parse errors to its caller.
     */
    public LocalNotification(String json_string) throws Exception {
        this(new JSONObject(json_string));
    }

    @Override
    public boolean equals(Object object) {
        boolean is_equal = false;
        if (object != null) {
            if (object == this) {
                is_equal = true;
            } else if (object.getClass() == this.getClass()) {
                LocalNotification other = (LocalNotification) object;

                // m_target_class and m_user_info are not compared, so two notifications that
                // differ only in these count as equal.
                is_equal = m_fire_date == other.m_fire_date &&
                        m_alert_type_id.equals(other.m_alert_type_id) &&
                        m_ticker_text.equals(other.m_ticker_text) &&
                        m_alert_title.equals(other.m_alert_title) &&
                        m_alert_body.equals(other.m_alert_body) &&
                        m_icon_name.equals(other.m_icon_name);
            }
        }
        return is_equal;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal objects get equal hashes; the cast
        // keeps the low 32 bits of the fire date.
        int hash = (int) m_fire_date;
        hash += m_ticker_text.hashCode();
        hash += m_alert_title.hashCode();
        hash += m_alert_body.hashCode();
        return hash;
    }

    public int id() {
        // Every notification with the same alertTypeId gets the same id, for example all that use
        // "default".
        return m_alert_type_id.hashCode();
    }

    public String toJson() {
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("alertTypeId", m_alert_type_id);
            json_object.put("fireDate", m_fire_date);
            json_object.put("tickerText", m_ticker_text);
            json_object.put("alertTitle", m_alert_title);
            json_object.put("alertBody", m_alert_body);
            json_object.put("iconName", m_icon_name);
            json_object.put("contextClassName", m_target_class);

            //Create a object containing the key-value pairs.
            if (m_user_info != null) {
                JSONObject user_info_object = new JSONObject();
                Enumeration<String> e = m_user_info.keys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    user_info_object.put(key, m_user_info.get(key));
                }
                json_object.put("userInfo", user_info_object);
            }
        } catch (Exception e) {
            // After a failure, the JSON returned holds only the keys put before it.
            Log.i(TAG, "error converting LocalNotification to JSON: " + e.getMessage());
        }
        return json_object.toString();
    }
}
