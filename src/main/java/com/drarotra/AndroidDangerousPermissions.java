/*
 * Maps the Android run-time (dangerous) permission names to small integer codes, named request
 * codes, and back. Each constant from 0 to 23 names one permission, and two unmodifiable maps
 * built in static initializers give the lookup in each direction. get_permission and
 * get_request_code wrap these maps and turn a failed lookup into a fallback value instead of null.
 */
package com.drarotra;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * TargetApi(23) only tells lint to treat this class as API level 23 and adds no runtime check,
 * while the SuppressLint keeps Integer-keyed HashMaps from being flagged for SparseArray.
 */
@TargetApi(23)
@SuppressLint("UseSparseArrays")
public class AndroidDangerousPermissions
{
	//
	// Data
	//
	
	public static final int UNKNOWN_PERMISSION = -1;
	/**
	 * Codes run without gaps from 0 to 23, and a new permission needs a new constant plus one
	 * entry in each map below, or the two directions disagree.
	 */
	public static final int READ_CALENDAR = 0;
	public static final int WRITE_CALENDAR = 1;
	public static final int CAMERA = 2;
	public static final int READ_CONTACTS = 3;
	public static final int WRITE_CONTACTS = 4;
	public static final int GET_ACCOUNTS = 5;
	public static final int ACCESS_FINE_LOCATION = 6;
	public static final int ACCESS_COARSE_LOCATION = 7;
	public static final int RECORD_AUDIO = 8;
	public static final int READ_PHONE_STATE = 9;
	public static final int CALL_PHONE = 10;
	public static final int READ_CALL_LOG = 11;
	public static final int WRITE_CALL_LOG = 12;
	public static final int ADD_VOICEMAIL = 13;
	public static final int USE_SIP = 14;
	public static final int PROCESS_OUTGOING_CALLS = 15;
	public static final int BODY_SENSORS = 16;
	public static final int SEND_SMS = 17;
	public static final int RECEIVE_SMS = 18;
	public static final int READ_SMS = 19;
	public static final int RECEIVE_WAP_PUSH = 20;
	public static final int RECEIVE_MMS = 21;
	public static final int READ_EXTERNAL_STORAGE = 22;
	public static final int WRITE_EXTERNAL_STORAGE = 23;
	
	public static final Map<Integer, String> REQUEST_CODE_TO_PERMISSION_MAP;
	static
	{
		Map<Integer, String> map = new HashMap<>();
		map.put(READ_CALENDAR, "android.permission.READ_CALENDAR");
		map.put(WRITE_CALENDAR, "android.permission.WRITE_CALENDAR");
		map.put(CAMERA, "android.permission.CAMERA");
		map.put(READ_CONTACTS, "android.permission.READ_CONTACTS");
		map.put(WRITE_CONTACTS, "android.permission.WRITE_CONTACTS");
		map.put(GET_ACCOUNTS, "android.permission.GET_ACCOUNTS");
		map.put(ACCESS_FINE_LOCATION, "android.permission.ACCESS_FINE_LOCATION");
		map.put(ACCESS_COARSE_LOCATION, "android.permission.ACCESS_COARSE_LOCATION");
		map.put(RECORD_AUDIO, "android.permission.RECORD_AUDIO");
		map.put(READ_PHONE_STATE, "android.permission.READ_PHONE_STATE");
		map.put(CALL_PHONE, "android.permission.CALL_PHONE");
		map.put(READ_CALL_LOG, "android.permission.READ_CALL_LOG");
		map.put(WRITE_CALL_LOG, "android.permission.WRITE_CALL_LOG");
		// Unlike the others, this permission name lives under com.android.voicemail.permission
		// rather than android.permission.
		map.put(ADD_VOICEMAIL, "com.android.voicemail.permission.ADD_VOICEMAIL");
		map.put(USE_SIP, "android.permission.USE_SIP");
		map.put(PROCESS_OUTGOING_CALLS, "android.permission.PROCESS_OUTGOING_CALLS");
		map.put(BODY_SENSORS, "android.permission.BODY_SENSORS");
		map.put(SEND_SMS, "android.permission.SEND_SMS");
		map.put(RECEIVE_SMS, "android.permission.RECEIVE_SMS");
		map.put(READ_SMS, "android.permission.READ_SMS");
		map.put(RECEIVE_WAP_PUSH, "android.permission.RECEIVE_WAP_PUSH");
		map.put(RECEIVE_MMS, "android.permission.RECEIVE_MMS");
		map.put(READ_EXTERNAL_STORAGE, "android.permission.READ_EXTERNAL_STORAGE");
		map.put(WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE");
		// Built once at class load, and the wrapper makes any put or remove on the public map
		// throw UnsupportedOperationException.
		REQUEST_CODE_TO_PERMISSION_MAP = Collections.unmodifiableMap(map);
	}
	
	/**
	 * This is the exact inverse of the map above, and each name must match its counterpart
	 * character for character, since lookups use plain string equality.
	 */
	public static final Map<String, Integer> PERMISSION_TO_REQUEST_CODE_MAP;
	static
	{
		Map<String, Integer> map = new HashMap<>();
		map.put("android.permission.READ_CALENDAR", READ_CALENDAR);
		map.put("android.permission.WRITE_CALENDAR", WRITE_CALENDAR);
		map.put("android.permission.CAMERA", CAMERA);
		map.put("android.permission.READ_CONTACTS", READ_CONTACTS);
		map.put("android.permission.WRITE_CONTACTS", WRITE_CONTACTS);
		map.put("android.permission.GET_ACCOUNTS", GET_ACCOUNTS);
		map.put("android.permission.ACCESS_FINE_LOCATION", ACCESS_FINE_LOCATION);
		map.put("android.permission.ACCESS_COARSE_LOCATION", ACCESS_COARSE_LOCATION);
		map.put("android.permission.RECORD_AUDIO", RECORD_AUDIO);
		map.put("android.permission.READ_PHONE_STATE", READ_PHONE_STATE);
		map.put("android.permission.CALL_PHONE", CALL_PHONE);
		map.put("android.permission.READ_CALL_LOG", READ_CALL_LOG);
		map.put("android.permission.WRITE_CALL_LOG", WRITE_CALL_LOG);
		map.put("com.android.voicemail.permission.ADD_VOICEMAIL", ADD_VOICEMAIL);
		map.put("android.permission.USE_SIP", USE_SIP);
		map.put("android.permission.PROCESS_OUTGOING_CALLS", PROCESS_OUTGOING_CALLS);
		map.put("android.permission.BODY_SENSORS", BODY_SENSORS);
		map.put("android.permission.SEND_SMS", SEND_SMS);
		map.put("android.permission.RECEIVE_SMS", RECEIVE_SMS);
		map.put("android.permission.READ_SMS", READ_SMS);
		map.put("android.permission.RECEIVE_WAP_PUSH", RECEIVE_WAP_PUSH);
		map.put("android.permission.RECEIVE_MMS", RECEIVE_MMS);
		map.put("android.permission.READ_EXTERNAL_STORAGE", READ_EXTERNAL_STORAGE);
		map.put("android.permission.WRITE_EXTERNAL_STORAGE", WRITE_EXTERNAL_STORAGE);
		PERMISSION_TO_REQUEST_CODE_MAP = Collections.unmodifiableMap(map);
	}
	
	/**
	 * For example, get_permission(2) returns "android.permission.CAMERA", while get_permission(99)
	 * finds nothing and returns the literal text "UNKNOWN_PERMISSION", not the -1 constant.
	 */
	public static String get_permission(final int request_code)
	{
		String result = REQUEST_CODE_TO_PERMISSION_MAP.get(request_code);
		if(result == null)
			result = "UNKNOWN_PERMISSION";
		return(result);
	}
	
	public static int get_request_code(final String permission)
	{
		Integer result = PERMISSION_TO_REQUEST_CODE_MAP.get(permission);
		// Checking for null before unboxing avoids a NullPointerException, so
		// "android.permission.CAMERA" gives 2 and an unlisted name gives -1.
		return(result != null ? result : UNKNOWN_PERMISSION);
	}
}
