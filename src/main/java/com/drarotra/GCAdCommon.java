/*
 * Brokers ad requests between Java callers and a separate ad system reached through
 * NativeUtilities.send_message. Each request method adds a fresh random UUID and the provider name
 * to the caller's value map, serialises the map to JSON with Gson, stores the requesting owner
 * under that UUID in a static map for its ad type, and sends the JSON to the "AdSystem" object.
 * When a provider answers, the matching set_platform_* method receives the same UUID, removes the
 * owner from the map and hands it the ad object, so each stored request is answered at most once.
 * Provider names are checked against fixed sets for each ad type.
 */
package com.drarotra;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public class GCAdCommon
{
    /**
     * Object name that every send_message call in this class targets; the three method names below
     * select the handler, one for each ad type.
     */
    static final String AD_SYSTEM_OBJECT_NAME = "AdSystem";
    private static final String AD_SYSTEM_BANNER_REQUEST_METHOD = "request_banner";
    private static final String AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD = "request_incentivized";
    private static final String AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD = "request_interstitial";

    public static final String DEFAULT_MESSAGE_STRING = "DEFAULT";

    /**
     * Event names, one plain and one "track_" variant for each event. In the reward-failed pair
     * the string value ends in "failed_to_grant_listener", although the constant names end in
     * FAILED_LISTENER.
     */
    public static final String TRACK_BANNER_LOADED_LISTENER                 = "track_banner_loaded_listener";
    public static final String TRACK_BANNER_FAILED_TO_LOAD_LISTENER         = "track_banner_failed_to_load_listener";
    public static final String TRACK_BANNER_CLICKED_LISTENER                = "track_banner_clicked_listener";
    public static final String BANNER_LOADED_LISTENER                       = "banner_loaded_listener";
    public static final String BANNER_FAILED_TO_LOAD_LISTENER               = "banner_failed_to_load_listener";
    public static final String BANNER_CLICKED_LISTENER                      = "banner_clicked_listener";

    public static final String TRACK_INTERSTITIAL_LOADED_LISTENER           = "track_interstitial_loaded_listener";
    public static final String TRACK_INTERSTITIAL_FAILED_TO_LOAD_LISTENER   = "track_interstitial_failed_to_load_listener";
    public static final String TRACK_INTERSTITIAL_DISPLAYED_LISTENER        = "track_interstitial_displayed_listener";
    public static final String TRACK_INTERSTITIAL_DISMISSED_LISTENER        = "track_interstitial_dismissed_listener";
    public static final String TRACK_INTERSTITIAL_CLICKED_LISTENER          = "track_interstitial_clicked_listener";
    public static final String INTERSTITIAL_LOADED_LISTENER                 = "interstitial_loaded_listener";
    public static final String INTERSTITIAL_FAILED_TO_LOAD_LISTENER         = "interstitial_failed_to_load_listener";
    public static final String INTERSTITIAL_DISPLAYED_LISTENER              = "interstitial_displayed_listener";
    public static final String INTERSTITIAL_DISMISSED_LISTENER              = "interstitial_dismissed_listener";
    public static final String INTERSTITIAL_CLICKED_LISTENER                = "interstitial_clicked_listener";
    public static final int INTERSTITIAL_DISMISSAL_DELAY                    = 5000;

    public static final String TRACK_INCENTIVIZED_DISPLAYED_LISTENER        = "track_incentivized_displayed_listener";
    public static final String TRACK_INCENTIVIZED_FAILED_TO_LOAD_LISTENER   = "track_incentivized_failed_to_load_listener";
    public static final String TRACK_INCENTIVIZED_LOADED_LISTENER           = "track_incentivized_loaded_listener";
    public static final String TRACK_INCENTIVIZED_CLICKED_LISTENER          = "track_incentivized_clicked_listener";
    public static final String TRACK_INCENTIVIZED_DISMISSED_LISTENER        = "track_incentivized_dismissed_listener";
    public static final String TRACK_INCENTIVIZED_REWARD_GRANTED_LISTENER   = "track_incentivized_reward_granted_listener";
    public static final String TRACK_INCENTIVIZED_REWARD_FAILED_LISTENER    = "track_incentivized_reward_failed_to_grant_listener";
    public static final String INCENTIVIZED_DISPLAYED_LISTENER              = "incentivized_displayed_listener";
    public static final String INCENTIVIZED_FAILED_TO_LOAD_LISTENER         = "incentivized_failed_to_load_listener";
    public static final String INCENTIVIZED_LOADED_LISTENER                 = "incentivized_loaded_listener";
    public static final String INCENTIVIZED_CLICKED_LISTENER                = "incentivized_clicked_listener";
    public static final String INCENTIVIZED_DISMISSED_LISTENER              = "incentivized_dismissed_listener";
    public static final String INCENTIVIZED_REWARD_GRANTED_LISTENER         = "incentivized_reward_granted_listener";
    public static final String INCENTIVIZED_REWARD_FAILED_LISTENER          = "incentivized_reward_failed_to_grant_listener";

    /**
     * These sets are built from PROVIDER_NAME_* constants declared further down. That works
     * because those are compile-time constant strings, which Java inlines, so they are never null
     * here. InMobi and MoPub appear in all three sets. FacebookAN and PlayHaven are
     * interstitial-only, and Vungle is incentivized-only.
     */
    public static final HashSet<String> BANNER_PROVIDERS                    = new HashSet<>(Arrays.asList(GCAdCommon.PROVIDER_NAME_ADMOB, GCAdCommon.PROVIDER_NAME_INMOBI, GCAdCommon.PROVIDER_NAME_MOPUB));
    public static final HashSet<String> INCENTIVIZED_PROVIDERS              = new HashSet<>(Arrays.asList(GCAdCommon.PROVIDER_NAME_ADCOLONY, GCAdCommon.PROVIDER_NAME_APPLOVIN, GCAdCommon.PROVIDER_NAME_CHARTBOOST, GCAdCommon.PROVIDER_NAME_INMOBI, GCAdCommon.PROVIDER_NAME_MOPUB, GCAdCommon.PROVIDER_NAME_VUNGLE));
    public static final HashSet<String> INTERSTITIAL_PROVIDERS              = new HashSet<>(Arrays.asList(GCAdCommon.PROVIDER_NAME_ADCOLONY, GCAdCommon.PROVIDER_NAME_ADMOB, GCAdCommon.PROVIDER_NAME_APPLOVIN, GCAdCommon.PROVIDER_NAME_CHARTBOOST, GCAdCommon.PROVIDER_NAME_FACEBOOK, GCAdCommon.PROVIDER_NAME_INMOBI, GCAdCommon.PROVIDER_NAME_MOPUB, GCAdCommon.PROVIDER_NAME_PLAYHAVEN));

    public static final String PROVIDER_NAME_ADCOLONY   = "AdColony";
    public static final String PROVIDER_NAME_ADMOB      = "AdMob";
    public static final String PROVIDER_NAME_CHARTBOOST = "Chartboost";
    public static final String PROVIDER_NAME_INMOBI     = "InMobi";
    public static final String PROVIDER_NAME_APPLOVIN   = "AppLovin";
    public static final String PROVIDER_NAME_MOPUB      = "MoPub";
    public static final String PROVIDER_NAME_FACEBOOK   = "FacebookAN";
    public static final String PROVIDER_NAME_PLAYHAVEN  = "PlayHaven";
    public static final String PROVIDER_NAME_VUNGLE     = "Vungle";

    /**
     * Only GC_GUID and GC_PROVIDER_NAME are written in this class, by the request methods; any
     * existing value under either key in the caller's map is overwritten.
     */
    public static final String JSON_GUID_KEY                        = "GC_GUID";
    public static final String JSON_PROVIDER_NAME_KEY               = "GC_PROVIDER_NAME";
    public static final String JSON_PROVIDER_ID_KEY                 = "GC_PROVIDER_ID";
    public static final String JSON_PLACEMENT_ALIAS_KEY             = "GC_PLACEMENT_ALIAS";
    public static final String JSON_PLACEMENT_ID_KEY                = "GC_PLACEMENT_ID";
    public static final String JSON_REWARD_AMOUNT_KEY               = "REWARD_AMOUNT";
    public static final String JSON_REWARD_FAILED_MESSAGE_KEY       = "REWARD_FAILED_MESSAGE";

    /**
     * Ties each ad type to its provider set, so is_valid_provider_name can reach the set through
     * the enum constant.
     */
    public enum AdPresentationType
    {
        BANNER(BANNER_PROVIDERS),
        INCENTIVIZED(INCENTIVIZED_PROVIDERS),
        INTERSTITIAL(INTERSTITIAL_PROVIDERS);

        private HashSet<String> providers;
        AdPresentationType(HashSet<String> providers)
        {
            this.providers = providers;
        }
    }

    // Maps UUID as a string to the Platform* objects that are waiting for them
    static private HashMap<String, PlatformBannerOwner> m_banner_map =
    new HashMap<String, PlatformBannerOwner>();

    /**
     * Pending interstitial requests, handled the same way as m_banner_map:
     * request_platform_interstitial adds an entry and set_platform_interstitial removes it.
     */
    static private HashMap<String, PlatformInterstitialOwner> m_interstitial_map =
    new HashMap<String, PlatformInterstitialOwner>();

    /**
     * Pending incentivized requests, filled by request_platform_incentivized and consumed by
     * set_platform_incentivized; show_platform_incentivized never touches this map.
     */
    static private HashMap<String, PlatformIncentivizedOwner> m_incentivized_map =
    new HashMap<String, PlatformIncentivizedOwner>();

    /**
     * Mutates value_table in place, so the caller's map must accept put and still holds the two
     * added entries afterwards. Example: a map holding only GC_PLACEMENT_ALIAS leaves here as JSON
     * with GC_PLACEMENT_ALIAS, GC_GUID set to a new UUID string, and GC_PROVIDER_NAME, addressed
     * to AdSystem.request_banner.
     */
    public static void request_platform_banner(String provider_name, Map<String, String> value_table, PlatformBannerOwner requester)
    {
        UUID id = UUID.randomUUID();
        String id_string = id.toString();
        value_table.put(GCAdCommon.JSON_GUID_KEY, id_string);
        value_table.put(GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name);

        Gson gson = new Gson();
        String json = gson.toJson(value_table);

        // The owner is registered before the message goes out, so a reply that arrives during or
        // after send_message can find it. If no answer ever comes, the entry stays in the map.
        m_banner_map.put(id_string, requester);
        NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_BANNER_REQUEST_METHOD, json);
    }

    /**
     * Callback side of request_platform_banner: guid must be the UUID string that the request
     * placed under GC_GUID.
     */
    public static void set_platform_banner(String provider_name, String guid, PlatformBanner banner)
    {
        // A null banner is only logged; execution continues, and a found owner still receives
        // null.
        if (banner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null banner from ad SDK " + provider_name);
        }

        // Get-then-remove makes the lookup one-shot: a repeated callback with the same guid, or an
        // unknown guid, finds no owner and only logs an error.
        PlatformBannerOwner owner = m_banner_map.get(guid);
        m_banner_map.remove(guid);
        if(owner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a banner from ad SDK " + provider_name +" but it had no PlatformBannerOwner to be applied to!");
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform banner for " + provider_name);
            owner.set_platform_banner(banner);
        }
    }

    /**
     * Same flow as request_platform_banner, but the owner goes into m_interstitial_map and the
     * JSON goes to AdSystem.request_interstitial.
     */
    public static void request_platform_interstitial(String provider_name, Map<String, String> value_table, PlatformInterstitialOwner requester)
    {
        UUID id = UUID.randomUUID();
        String id_string = id.toString();
        value_table.put(GCAdCommon.JSON_GUID_KEY, id_string);
        value_table.put(GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name);

        Gson gson = new Gson();
        String json = gson.toJson(value_table);

        m_interstitial_map.put(id_string, requester);
        NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD, json);
    }

    /**
     * Mirrors set_platform_banner: a null interstitial is logged yet still forwarded, and the guid
     * entry is removed whether or not an owner was found.
     */
    public static void set_platform_interstitial(String provider_name, String guid, PlatformInterstitial interstitial)
    {
        if (interstitial == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null interstitial from ad SDK " + provider_name);
        }

        PlatformInterstitialOwner owner = m_interstitial_map.get(guid);
        m_interstitial_map.remove(guid);
        if(owner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a interstitial from ad SDK " + provider_name +" but it had no PlatformInterstitialOwner to be applied to!");
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform interstitial for " + provider_name);
            owner.set_platform_interstitial(interstitial);
        }
    }

    /**
     * Same flow as the other request methods, using m_incentivized_map and
     * AdSystem.request_incentivized.
     */
    public static void request_platform_incentivized(String provider_name, Map<String, String> value_table, PlatformIncentivizedOwner requester)
    {
        UUID id = UUID.randomUUID();
        String id_string = id.toString();
        value_table.put(GCAdCommon.JSON_GUID_KEY, id_string);
        value_table.put(GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name);

        Gson gson = new Gson();
        String json = gson.toJson(value_table);

        m_incentivized_map.put(id_string, requester);
        NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD, json);
    }

    /**
     * Unlike the request/set pair, nothing is stored in m_incentivized_map and nothing is sent to
     * AdSystem; the given incentivized object goes straight to the given owner. value_table still
     * gains a fresh GC_GUID and GC_PROVIDER_NAME, which the caller sees after the call.
     */
    public static void show_platform_incentivized(String provider_name, Map<String, String> value_table, PlatformIncentivizedOwner owner, PlatformIncentivized incentivized)
    {
        UUID id = UUID.randomUUID();
        String id_string = id.toString();
        value_table.put(GCAdCommon.JSON_GUID_KEY, id_string);
        value_table.put(GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name);

        Gson gson = new Gson();
        gson.toJson(value_table);

        if (incentivized == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name);
        }

        if(owner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name +" but it had no PlatformIncentiveOwner to be applied to!");
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name);
            owner.set_platform_incentivized(incentivized);
        }
    }

    /**
     * Callback for request_platform_incentivized; it consumes the guid entry the same way
     * set_platform_banner does.
     */
    public static void set_platform_incentivized(String provider_name, String guid, PlatformIncentivized incentivized)
    {
        if (incentivized == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name);
        }

        PlatformIncentivizedOwner owner = m_incentivized_map.get(guid);
        m_incentivized_map.remove(guid);
        if(owner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name +" but it had no PlatformIncentiveOwner to be applied to!");
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name);
            owner.set_platform_incentivized(incentivized);
        }
    }

    /**
     * Exact, case-sensitive set lookup. Example: ("AdMob", BANNER) gives true, ("Vungle", BANNER)
     * gives false, and ("admob", BANNER) gives false. A null provider_name gives false, because
     * HashSet.contains accepts null.
     */
    public static boolean is_valid_provider_name(AdPresentationType type, String provider_name)
    {
        return type.providers.contains(provider_name);
    }

    /**
     * Reaches GCAutomation.log(String, Map) by reflection. Any failure, whether the class or
     * method is not found or log itself throws, is caught and reported only at DEBUG level, so
     * callers never see an exception.
     */
    public static void automation_log_ad_info(String provider, String placement, String action, String adtype)
    {
        try
        {
            Class<?> automation_class = Class.forName ("com.drarotra.GCAutomation");

            Method method = automation_class.getMethod("log", String.class, Map.class);

            Map<String, String> data_to_output = new HashMap<String, String>();
            data_to_output.put("Provider", provider);
            data_to_output.put("Placement", placement);
            data_to_output.put("Action", action);
            data_to_output.put("AdType", adtype);

            // The receiver is null because log is static. "AdSystem" becomes the message prefix,
            // and GCAutomation writes nothing unless its enabling file exists.
            method.invoke(null, "AdSystem", data_to_output);
        }
        catch (Exception e)
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdCommon: could not log info to automation with error: " + e.toString());
        }
    }
}
