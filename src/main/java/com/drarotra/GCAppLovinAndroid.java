package com.drarotra;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Sends AppLovin ad events to the "AdSystem" object.
 */
public class GCAppLovinAndroid
{
    /**
     * The message is JSON naming the provider and the placement alias.
     */
    public static void fire_unity_event(String event, String placement_alias)
    {
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put(GCAdCommon.JSON_PROVIDER_NAME_KEY, GCAdCommon.PROVIDER_NAME_APPLOVIN);
        parameter_map.put(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, placement_alias);
        fire_unity_event_with_json(event, new Gson().toJson(parameter_map));
    }

    public static void fire_unity_event_with_json(String event, String json)
    {
        NativeUtilities.send_message(GCAdCommon.AD_SYSTEM_OBJECT_NAME, event, json);
    }
}
