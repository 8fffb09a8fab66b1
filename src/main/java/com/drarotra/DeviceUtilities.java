/*
 * Static helpers that reach Android device services through the activity from
 * NativeUtilities.get_activity(). They cover storage paths and free space, display scaling,
 * vendor, advertising and hardware identifiers, runtime permissions and the active network type.
 * Most lookups catch exceptions, log through Logger and return an empty string, null, zero or
 * NETWORK_TYPE_INVALID instead of throwing. system_info_device_unique_identifier chains get_imei
 * or get_android_id, then get_wifi_mac_address, and returns NativeUtilities.md5_hash of the chosen
 * value. check_and_request_permission takes a request code from AndroidDangerousPermissions and
 * either reports a granted permission through NativeUtilities.send_message or starts a system
 * request.
 */
package com.drarotra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import junit.framework.Assert;

import net.openudid.android.OpenUDID;

public class DeviceUtilities {
    /**
     * These are the only values get_current_network_type returns: mobile for TYPE_MOBILE or
     * TYPE_MOBILE_DUN, non-mobile for any other connected type, and invalid when no active network
     * is connected.
     */
    public static final String NETWORK_TYPE_MOBILE = "Mobile";
    public static final String NETWORK_TYPE_NON_MOBILE = "NonMobile";
    public static final String NETWORK_TYPE_INVALID = "Invalid";

    /**
     * sendKeyDownUpSync is synchronous, so the caller blocks until the back key down and up events
     * have been delivered.
     */
    public static void simulate_back_button() {
        new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Returns the absolute path of the app's private files directory, or "" if the activity lookup
     * or path call throws, so callers must treat "" as failure.
     */
    public static String get_internal_storage_path() {
        String path = "";
        try {
            path = NativeUtilities.get_activity().getFilesDir().getAbsolutePath();
        }
        catch (Exception ex) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Could not get internal storage path!");
        }
        return path;
    }

    /**
     * Same pattern for the app-specific external files directory; getExternalFilesDir(null)
     * returns null when shared storage is unavailable, and the resulting exception is caught,
     * giving "" and a warning.
     */
    public static String get_external_storage_path() {
        String path = "";
        try {
            path = NativeUtilities.get_activity().getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception ex) {
            Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: Could not get external storage path");
        }
        return path;
    }

    public static DisplayMetrics get_display_resolution () {
        return NativeUtilities.get_activity().getResources().getDisplayMetrics();
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies the value by the display density, and the
     * cast truncates the float; e.g. 3 at density 1.5 gives 4.5, returned as 4.
     */
    public static int convert_pixel_to_dip(int pixel) {
        float dip = TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, pixel, get_display_resolution());
        return (int)dip;
    }

    /**
     * Set on the first get_vendor_id call so that OpenUDID.sync_context receives the activity only
     * once per process, and later calls just read the ID.
     */
    private static boolean s_open_udid_init = false;
    public static String get_vendor_id () {
        if (s_open_udid_init == false) {
            s_open_udid_init = true;
            OpenUDID.sync_context(NativeUtilities.get_activity());
        }

        return OpenUDID.get_open_udid_in_context();
    }

    /**
     * Delegates to GooglePlayServicesActivityListener; is_ad_tracking_enabled below does the same.
     */
    public static String get_advertiser_id () {
        return GooglePlayServicesActivityListener.get_google_advertising_id();
    }

    public static boolean is_ad_tracking_enabled() {
        return GooglePlayServicesActivityListener.is_ad_tracking_enabled();
    }

    /**
     * assertTrue(message, false) always fails, so the posted runnable throws AssertionFailedError
     * on the UI thread. This method itself returns at once, and the failure happens when the UI
     * thread runs the task. A null message is replaced by a fixed text.
     */
    public static void fatal_assert(final String message) {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Assert.assertTrue(message != null ?
                        message : "NativeUtilities: Assertion failed with an unknown error; null string passed to DeviceUtilities.fatal_assert",
                        false);
            }
        });
    }

    /**
     * Copies a tree from the app data directory into an app-specific external folder. Checks run
     * in order: external storage mounted, source exists and is a directory, external directory not
     * null; any failure logs and returns without copying. E.g. internal_path "shared_prefs" with a
     * null subfolder copies that directory into the external "internal_copy" directory.
     */
    public static void copy_internal_files_to_external_storage(String internal_path, String external_subfolder) {
        if (is_external_storage_writeable() == false) {
            Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: External storage not available for writing!");
            return;
        }

        Activity activity = NativeUtilities.get_activity();
        // An empty internal_path selects the whole app data directory, and the leading "/" joins a
        // non-empty one to the parent path; an empty subfolder falls back to "internal_copy".
        String sub_path = TextUtils.isEmpty(internal_path) ? "" : "/" + internal_path;
        String external_subfolder_param = TextUtils.isEmpty(external_subfolder) ? "internal_copy" : external_subfolder;

        // getParent() of the files directory is the app data directory, so internal_path is
        // relative to that directory and not to the files directory.
        File source = new File(activity.getFilesDir().getParent() + sub_path);
        File dst = activity.getExternalFilesDir(external_subfolder_param);
        if (source.exists() == false || source.isDirectory() == false) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get internal storage path: "+source.getAbsolutePath());
            return;
        }

        if (dst == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get external storage path!");
            return;
        }

        copy_files(source, dst);
    }

    /**
     * Recursive copy. A missing directory is made with mkdir, which needs dst's parent to exist,
     * and each child is then copied under the same name. Files are streamed in 4096-byte chunks
     * and overwrite dst. A failed file copy is logged and the loop moves on to the next sibling; a
     * failed mkdir skips that subtree.
     */
    private static void copy_files(File src, File dst) {
        if (src == null || dst == null) {
            return;
        }

        if (src.exists() == false) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: copy_file: src does not exist: "+src.getAbsolutePath());
            return;
        }

        if (src.isDirectory()) {
            if (dst.exists() == false) {
                if (dst.mkdir() == false) {
                    Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to make directory: "+dst.getAbsolutePath());
                    return;
                }
            }

            String[] filenames = src.list();
            for (String name : filenames) {
                File src_child = new File(src, name);
                File dst_child = new File(dst, name);

                copy_files(src_child, dst_child);
            }
        } else {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(src);
                os = new FileOutputStream(dst);
                byte[] buf = new byte[4096];
                while (true) {
                    int len = is.read(buf);
                    // read returns -1 at end of stream, which ends the loop; only the len bytes
                    // actually read are written.
                    if (len <= 0) {
                        break;
                    }
                    os.write(buf, 0, len);
                }
                is.close();
                os.close();
            } catch (Exception ex) {
                Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to copy file: " + ex.getMessage());
            } finally {
                // Closing again after a successful copy does nothing.
                try { if (is != null) is.close(); } catch (Exception ex) { }
                try { if (os != null) os.close(); } catch (Exception ex) { }
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY and every other state give
     * false.
     */
    public static boolean is_external_storage_writeable() {
        boolean writable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            writable = true;
        return writable;
    }

    /**
     * Overload that checks against the current activity.
     */
    public static boolean is_permission_granted(String p_android_permission_name) {
        return is_permission_granted(NativeUtilities.get_activity(), p_android_permission_name);
    }

    public static boolean is_permission_granted(Context context, String p_android_permission_name) {
        return (ContextCompat.checkSelfPermission(context, p_android_permission_name) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * If the permission is already held, the request code is sent right away as
     * "onRequestPermissionsResultGranted" with the code as text. Otherwise the system request
     * starts with that code, and its outcome reaches the activity's onRequestPermissionsResult,
     * not this method.
     */
    public static void check_and_request_permission(String p_permission_name) {
        int permission_code = AndroidDangerousPermissions.get_request_code(p_permission_name);

        if (is_permission_granted(p_permission_name)) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, String.format("DeviceUtilities: check_and_request_permission: Permission '%s' already granted! Request code: %d", p_permission_name, permission_code));
            NativeUtilities.send_message("onRequestPermissionsResultGranted", String.valueOf(permission_code));        }
        else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, String.format("DeviceUtilities: check_and_request_permission: Requesting permission '%s', request code: %d", p_permission_name, permission_code));
            ActivityCompat.requestPermissions(NativeUtilities.get_activity(), new String[] {p_permission_name}, permission_code);
        }
    }

    /**
     * Lowercases with Locale.ROOT so the result does not depend on the device locale. Returns null
     * when the ID is missing, 14 characters or shorter, or equal to the one fixed rejected value;
     * e.g. a 16-character hex ID passes.
     */
    public static String get_android_id(Context context) {
        String result = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        if (result != null) {
            result = result.toLowerCase(Locale.ROOT);
        }

        // The null test comes first so that length() and equals() are never called on null.
        if(result == null || result.length() <= 14 || result.equals("9774d56d682e549c"))
        {
            result = null;
        }

        return result;
    }

    /**
     * Returns getDeviceId() only when READ_PHONE_STATE is granted. The result is null when
     * permission is denied, when the call throws, or when the value starts with "000".
     */
    @SuppressLint("HardwareIds")
    public static String get_imei(Context context) {
        String result = null;

        if (!is_permission_granted(context, Manifest.permission.READ_PHONE_STATE)) { // android.permission.READ_PHONE_STATE
            Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_imei: READ_PHONE_STATE permission denied!");
        }
        else {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                result = telephonyManager.getDeviceId();

                if(result != null)
                {
                    // simple test to not accept "000" prefixed phony imeis
                    String test = result.substring(0,3);
                    if(test.equals("000"))
                    {
                        result = null;
                    }
                }
            } catch (Exception ex) {
                Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: get_imei: Encountered exception: " + ex.getMessage());
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns the Wi-Fi MAC only when ACCESS_WIFI_STATE is granted, and null otherwise or on any
     * exception. The permission is checked at runtime, which is what the lint suppression relies
     * on.
     */
    @SuppressLint("MissingPermission")
    public static String get_wifi_mac_address(Context context) {
        String result = null;

        if(is_permission_granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                WifiManager wifMan = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifInf = wifMan.getConnectionInfo();

                result = wifInf.getMacAddress();
            } catch (Exception ex) {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_wifi_mac_address: Encountered exception: " + ex.getMessage());
            }
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_wifi_mac_address: ACCESS_WIFI_STATE permission denied!");
        }

        return result;
    }

    /**
     * getDefaultAdapter returns null on a device without Bluetooth; the resulting exception is
     * caught and logged, and null is returned, as it is when BLUETOOTH is not granted.
     */
    @SuppressLint("MissingPermission")
    public static String get_bluetooth_mac_address(Context context) {
        String result = null;

        if(is_permission_granted(context, Manifest.permission.BLUETOOTH)) { // android.permission.BLUETOOTH
            try {
                BluetoothAdapter blueAdapt = BluetoothAdapter.getDefaultAdapter();
                result = blueAdapt.getAddress();
            } catch (Exception ex) {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_bluetooth_mac_address: Encountered exception: " + ex.getMessage());
            }
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_bluetooth_mac_address: BLUETOOTH permission denied!");
        }

        return result;
    }

    /**
     * When READ_PHONE_STATE is granted, only the IMEI is tried, and ANDROID_ID is skipped even if
     * the IMEI comes back null; otherwise only ANDROID_ID is tried. A null from either falls
     * through to the Wi-Fi MAC, then to a fixed fallback.
     */
    public static String system_info_device_unique_identifier() {
        Context context = NativeUtilities.get_activity();

        // use IMEI if we have permission, otherwise ANDROID_ID will be used
        String device_identifier = null;

        if(DeviceUtilities.is_permission_granted(context, Manifest.permission.READ_PHONE_STATE)) { // android.permission.READ_PHONE_STATE
            device_identifier = DeviceUtilities.get_imei(context);
        }
        else
        {
            device_identifier = DeviceUtilities.get_android_id(context);
        }

        if(device_identifier == null)
        {
            device_identifier = DeviceUtilities.get_wifi_mac_address(context);

            // All 0 value as a last resort when none of the methods above returned an identifier
            if(device_identifier == null)
            {
                device_identifier = "00000000000000000000000000000000";
            }
        }

        return NativeUtilities.md5_hash(device_identifier);
    }

    /**
     * Both factors are cast to long before multiplying so the product cannot overflow int; e.g.
     * 1,000,000 available blocks of 4096 bytes gives 4,096,000,000. Returns 0 if StatFs throws,
     * for example on an invalid path.
     */
    public static long get_available_space_in_bytes(String path) {
        long bytes_available = 0;

        try {
            StatFs stat = new StatFs(path);
            bytes_available = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
        } catch (Exception ex) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_available_space_in_bytes: Encountered exception making new StatFs: " + ex.getMessage());
        }

        return bytes_available;
    }

    /**
     * The comparison is strict, so exactly equal space returns false, and a failed lookup (0)
     * returns false for any non-negative length.
     */
    public static boolean is_enough_space_available(String path, long length_in_bytes) {
        return get_available_space_in_bytes(path) > length_in_bytes;
    }

    public static String get_current_network_type() {
        ConnectivityManager conman = (ConnectivityManager) NativeUtilities.get_activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = conman.getActiveNetworkInfo();

        String networkType = NETWORK_TYPE_INVALID;
        if (networkinfo == null) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_current_network_type: no active connection found.");
        } else {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "DeviceUtilities: get_current_network_type: current active connection found is of type " + networkinfo.getTypeName());
            // An active network that is not yet connected, such as one still connecting, keeps
            // NETWORK_TYPE_INVALID.
            if (!networkinfo.isConnected()) {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_current_network_type: current active connection status is invalid.  Current State: " + networkinfo.getState().toString());
            } else {
                if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE || networkinfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) {
                    networkType = NETWORK_TYPE_MOBILE;
                } else {
                    networkType = NETWORK_TYPE_NON_MOBILE;
                }
            }
        }

        return networkType;
    }

}
