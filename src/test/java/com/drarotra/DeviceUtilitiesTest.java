/*
 * Tests DeviceUtilities, with Robolectric shadows setting the device's state. It covers storage
 * paths, display density and pixel conversion, the vendor id, and the fallback order of the unique
 * identifier. It also covers the permission-gated MAC look-ups, free-space arithmetic, network
 * type and external storage state. The last two tests check which threads fatal_assert and
 * simulate_back_button may run on.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import junit.framework.AssertionFailedError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceUtilitiesTest extends PlayerTestCase
{
    @Before
    public void start()
    {
        start_player();
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void paths_display_and_ids()
    {
        assertEquals(m_player.getFilesDir().getAbsolutePath(), DeviceUtilities.get_internal_storage_path());
        assertEquals(m_player.getExternalFilesDir(null).getAbsolutePath(), DeviceUtilities.get_external_storage_path());
        assertEquals(1.5f, DeviceUtilities.get_display_resolution().density, 0f);
        // The expected 16 is 11 × 1.5 = 16.5 with the fraction dropped.
        assertEquals(16, DeviceUtilities.convert_pixel_to_dip(11));

        String vendor_id = DeviceUtilities.get_vendor_id();
        // The vendor id has 32 characters and is the same on a second call.
        assertEquals(32, vendor_id.length());
        assertEquals(vendor_id, DeviceUtilities.get_vendor_id());
        assertTrue(DeviceUtilities.is_ad_tracking_enabled());
    }

    @Test
    public void unique_identifier_prefers_imei_then_android_id_then_wifi_mac_then_zeros()
    {
        // This ANDROID_ID value is refused, so get_android_id gives null. With no other source,
        // the identifier is the MD5 of 32 zeros.
        Settings.Secure.putString(m_player.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        assertNull(DeviceUtilities.get_android_id(m_player));
        assertEquals(NativeUtilities.md5_hash("00000000000000000000000000000000"), DeviceUtilities.system_info_device_unique_identifier());

        // An accepted ANDROID_ID is lower-cased before hashing.
        Settings.Secure.putString(m_player.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789ABCDEF");
        assertEquals(NativeUtilities.md5_hash("0123456789abcdef"), DeviceUtilities.system_info_device_unique_identifier());

        TelephonyManager telephony = (TelephonyManager) m_player.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        // The IMEI stays null until READ_PHONE_STATE is granted; then it wins over ANDROID_ID.
        assertNull(DeviceUtilities.get_imei(m_player));
        shadowOf(m_player.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(NativeUtilities.md5_hash("356938035643809"), DeviceUtilities.system_info_device_unique_identifier());

        // A phony IMEI skips ANDROID_ID and falls to the Wi-Fi MAC.
        shadowOf(telephony).setDeviceId("000000000000000");
        WifiManager wifi = (WifiManager) m_player.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        // The Wi-Fi MAC is null until ACCESS_WIFI_STATE is granted; then it is hashed as it
        // stands, colons included.
        assertNull(DeviceUtilities.get_wifi_mac_address(m_player));
        shadowOf(m_player.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals(NativeUtilities.md5_hash("02:11:22:33:44:55"), DeviceUtilities.system_info_device_unique_identifier());
    }

    @Test
    public void bluetooth_mac_address_needs_its_permission()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
        // The Bluetooth MAC is null until BLUETOOTH is granted; then it comes back unhashed, in
        // its original case.
        assertNull(DeviceUtilities.get_bluetooth_mac_address(m_player));
        shadowOf(m_player.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        assertEquals("00:11:22:AA:BB:CC", DeviceUtilities.get_bluetooth_mac_address(m_player));
    }

    @Test
    public void available_space_is_counted_in_long_and_must_exceed_the_length()
    {
        String path = m_player.getFilesDir().getAbsolutePath();
        // Registers 2000000 total, 1100000 free and 1000000 available blocks. The expected value
        // shows that available blocks count at 4096 bytes each: 1000000 × 4096 = 4096000000. That
        // is past the int range, so it must be long.
        ShadowStatFs.registerStats(path, 2000000, 1100000, 1000000);
        assertEquals(4096000000L, DeviceUtilities.get_available_space_in_bytes(path));
        // Space counts as enough only when it is strictly greater than the length, so one byte
        // less passes and an equal length fails.
        assertTrue(DeviceUtilities.is_enough_space_available(path, 4095999999L));
        assertFalse(DeviceUtilities.is_enough_space_available(path, 4096000000L));
    }

    @Test
    public void network_type_and_external_storage_state()
    {
        ConnectivityManager connectivity = (ConnectivityManager) m_player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_MOBILE_DUN counts as mobile and Wi-Fi as non-mobile. A disconnected network and no
        // active network both give NETWORK_TYPE_INVALID.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_DUN, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(DeviceUtilities.NETWORK_TYPE_MOBILE, DeviceUtilities.get_current_network_type());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(DeviceUtilities.NETWORK_TYPE_NON_MOBILE, DeviceUtilities.get_current_network_type());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(DeviceUtilities.NETWORK_TYPE_INVALID, DeviceUtilities.get_current_network_type());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(DeviceUtilities.NETWORK_TYPE_INVALID, DeviceUtilities.get_current_network_type());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MEDIA_MOUNTED counts as writeable; MEDIA_MOUNTED_READ_ONLY does not.
        assertTrue(DeviceUtilities.is_external_storage_writeable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(DeviceUtilities.is_external_storage_writeable());
    }

    @Test
    public void fatal_assert_fails_on_the_ui_thread()
    {
        // On the main thread, fatal_assert throws an AssertionFailedError carrying the given
        // message.
        AssertionFailedError failure = assertThrows(AssertionFailedError.class, () -> DeviceUtilities.fatal_assert("save corrupt"));
        assertEquals("save corrupt", failure.getMessage());
    }

    @Test
    public void simulate_back_button_runs_off_the_main_thread_only() throws Exception
    {
        // On the main thread, simulate_back_button throws a RuntimeException.
        assertThrows(RuntimeException.class, DeviceUtilities::simulate_back_button);

        // The worker's throwable is kept in an array so the test thread can read it after join.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try { DeviceUtilities.simulate_back_button(); } catch (Throwable t) { failure[0] = t; }
        });
        thread.start();
        thread.join(5000);
        // join gives up after 5000 ms; a dead thread shows the call returned rather than hung.
        assertFalse(thread.isAlive());
        assertNull(failure[0]);
    }
}
