/*
 * Lets game code register intent actions whose broadcasts are forwarded, through
 * NativeUtilities.send_message, to a named game object and method, and lets it send broadcasts
 * that carry a JSON string. A single shared instance keeps a map from action to target.
 * add_intent_receiver validates its arguments, stores the target and re-registers the receiver on
 * the current activity with every stored action. onReceive looks up the action, forwards the JSON
 * extra and drops single-use targets after their first delivery.
 */
package com.drarotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.HashMap;

public class AndroidBroadcastHandler extends BroadcastReceiver
{
	//
	// Data
	//
	
	public static final String JSON_DATA_KEY = "JSON_DATA";
	
	private static AndroidBroadcastHandler s_instance = null;
	
	/**
	 * Keyed by intent action, so there is at most one target per action and a later add replaces
	 * an earlier one.
	 */
	private HashMap<String, BroadcastResultTarget> m_result_targets = new HashMap<String, AndroidBroadcastHandler.BroadcastResultTarget>();
	
	//
	// Public Interface
	//
	
	public static AndroidBroadcastHandler instance()
	{
		if(s_instance == null)
			s_instance = new AndroidBroadcastHandler();
		return(s_instance);
	}
	
	public void add_intent_receiver(final String intent_action, final String target_game_object, final String target_method, final boolean single_use)
	{
		if(TextUtils.isEmpty(intent_action))
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "AndroidBroadcastHandler: add_intent_receiver: Intent action is missing.");
			return;
		}
		if(TextUtils.isEmpty(target_game_object))
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "AndroidBroadcastHandler: add_intent_receiver: Response target game object is missing.");
			return;
		}
		if(TextUtils.isEmpty(target_method))
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "AndroidBroadcastHandler: add_intent_receiver: Response target method is missing.");
			return;
		}
		
		if(m_result_targets.containsKey(intent_action))
			Logger.log(Logger.LOG_LEVEL.WARNING, "AndroidBroadcastHandler: add_intent_receiver: Intent with Action: " + intent_action + " already exists.  Will be overwritten.");
		
		BroadcastResultTarget result = new BroadcastResultTarget(target_game_object, target_method, single_use);
		m_result_targets.put(intent_action, result);
		
		// One registration covers every action, so an action added again is not delivered twice.
		IntentFilter intent_filter = new IntentFilter();
		for(String action : m_result_targets.keySet())
			intent_filter.addAction(action);
		// unregisterReceiver throws IllegalArgumentException when this receiver is not registered,
		// as on the first call, so that case is ignored.
		try { NativeUtilities.get_activity().unregisterReceiver(this); } catch(IllegalArgumentException e) { }
		NativeUtilities.get_activity().registerReceiver(this, intent_filter);
	}
	
	public void broadcast_intent(final String action, final String json_data)
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AndroidBroadcastHandler: broadcast_intent: Sending Intent with Action: " + action + " and data:" + json_data);
		Intent intent = new Intent();
        intent.setAction(action); 
        // The payload always travels under JSON_DATA_KEY, the same key onReceive reads back.
        intent.putExtra(JSON_DATA_KEY, json_data);
        NativeUtilities.get_activity().sendBroadcast(intent);
	}
	
	//
	// Inherited
	//

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Actions with no stored target, including single-use ones already removed, are ignored
		// here.
		BroadcastResultTarget result = m_result_targets.get(action);
		if(result != null)
		{
			// This is null when the sender put no extra under JSON_DATA_KEY, and null is then
			// forwarded as is.
			String data = intent.getStringExtra(JSON_DATA_KEY);
			Logger.log(Logger.LOG_LEVEL.VERBOSE, "AndroidBroadcastHandler: Received Intent from Broadcast with Action: " + action + ", forwarding on to method: " + result.m_target_method + " with data: " + data);
			NativeUtilities.send_message(result.m_target_game_object, result.m_target_method, data);
			// Removal only touches the map, so the action stays in the registered filter until the
			// next add, but later broadcasts find no target.
			if(result.m_single_use)
				m_result_targets.remove(action);
		}
	}
	
	//
	// Utility Classes
	//

	private class BroadcastResultTarget
	{
		public String m_target_game_object;
		public String m_target_method;
		public boolean m_single_use = false;
		
		public BroadcastResultTarget(final String target_game_object, final String target_method, final boolean single_use)
		{
			m_target_game_object = target_game_object;
			m_target_method = target_method;
			m_single_use = single_use;
		}
	}
}
