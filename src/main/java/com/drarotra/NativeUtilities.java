/*
 * Bridges Java code to the engine's player class through reflection. It loads the class by name,
 * then finds its static UnitySendMessage method and its currentActivity field, keeping each in a
 * static field once a lookup succeeds. send_message forwards a string to a named object and
 * method, and the two-argument form targets NATIVE_UTILITIES_CALLBACK_OBJECT. md5_hash is a
 * separate helper that returns a lowercase hex MD5 digest.
 */
package com.drarotra;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeUtilities
{
	public static final String NATIVE_UTILITIES_CALLBACK_OBJECT = "NativeUtilitiesCallbackManager";
	
	public static void send_message(String unity_object_name, String method_name, String message)
	{
		// A failed lookup leaves the cache null, so the next call tries again.
		if(s_send_message_method == null)
		{
			try 
			{
				Class<?> unityPlayerClass = get_player_class();			
				s_send_message_method = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
			}
			catch (Exception e)
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error retrieving send message method: " + e.getMessage());
			} 
		}
		
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "Native Utilities: Sending message to \"" + unity_object_name + "\" : \"" + method_name + "\", with parameter: \"" + message + "\"");
	    try 
	    {
	    	// The receiver is null because the method is static; any exception raised here is
	    	// logged at ERROR rather than passed to the caller.
	    	s_send_message_method.invoke(null, unity_object_name, method_name, message);
	    } 
	    catch (Exception e) 
	    {
			Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error sending message: "+ e.toString());
		}
	}
	
	public static void send_message(String method_name, String message)
	{
		send_message(NATIVE_UTILITIES_CALLBACK_OBJECT, method_name, message);
	}
	
	public static Activity get_activity()
	{
		if(s_activity == null)
		{
			try 
			{
				Class<?> unityPlayerClass = get_player_class();			
			    Field activityField = unityPlayerClass.getField("currentActivity");
			    
				// For a static field, Field.get ignores its argument.
				s_activity = (Activity)activityField.get(unityPlayerClass);
			} 
			catch (Exception e) 
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error getting currentActivity: " + e.getMessage());
			}
		}
		// Can be null when the lookup failed; a later call retries it.
		return s_activity;
	}
	
	private static Class<?> get_player_class()
	{
		if(s_unity_player_class == null)
		{
			try 
			{
				// On ClassNotFoundException this returns null, and both callers catch what follows
				// from that in their own try blocks.
				s_unity_player_class = Class.forName(PLAYER_CLASS_NAME);
			}
			catch (ClassNotFoundException e) 
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error getting player class: " + e.getMessage());
			}					
		}
		return s_unity_player_class;
	}
	
	public static String md5_hash(String value)
	{
		MessageDigest md5 = null;
		try 
		{
			md5 = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e) 
		{ 
		}
		
		// Encoding as UTF-8 makes the same string give the same digest on every platform.
		md5.update(value.getBytes(Charset.forName("UTF-8")));
		byte[] md5_data = md5.digest();
		
		String out = "";
		for (int index=0; index < md5_data.length; index++)
		{
			// Masking gives an unsigned 0 to 255. Values up to 15 need a leading zero so each byte
			// is two hex digits, for example 10 becomes "0a", giving 32 characters in all.
			int u = md5_data[index] & 255;
			if (u <= 15)
				out += "0";
			
			out += Integer.toHexString(u);
		}	
		return out;
	}
	
	private static Method s_send_message_method = null;
	private static Class<?> s_unity_player_class = null;
	private static Activity s_activity = null;
	private static final String PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
}
