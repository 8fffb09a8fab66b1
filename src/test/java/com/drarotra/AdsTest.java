/*
 * Tests the ad layer under Robolectric. The GCAdCommon request handshake is checked first: a
 * request sends the "AdSystem" object a message whose JSON carries a GC_GUID, and the matching
 * set_platform_* call with that GUID hands the ad to the waiting owner. Provider names are then
 * checked per presentation type. Finally the AppLovin interstitial and rewarded-video lifecycles
 * are driven directly. Each test compares, in order, the calls recorded by a RecordingDelegate
 * with the messages sent to Unity.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinInterstitialActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends PlayerTestCase
{
    /** The game's delegate: records each call it gets. */
    private static class RecordingDelegate implements GenericInterstitialDelegate, GenericIncentivizedDelegate
    {
        /**
         * Interstitial and incentivized calls record the same words, so each test reads the calls
         * of one ad only; reward calls append their JSON after "earned" or "failed".
         */
        final List<String> m_calls = new ArrayList<>();

        public void interstitial_loaded(GenericInterstitialAdapter adapter) { m_calls.add("loaded"); }
        public void interstitial_failed_to_load(GenericInterstitialAdapter adapter) { m_calls.add("failed_to_load"); }
        public void interstitial_shown(GenericInterstitialAdapter adapter) { m_calls.add("shown"); }
        public void interstitial_clicked(GenericInterstitialAdapter adapter) { m_calls.add("clicked"); }
        public void interstitial_closed(GenericInterstitialAdapter adapter) { m_calls.add("closed"); }
        public void incentivized_loaded(GenericIncentivizedAdapter adapter) { m_calls.add("loaded"); }
        public void incentivized_failed_to_load(GenericIncentivizedAdapter adapter) { m_calls.add("failed_to_load"); }
        public void incentivized_shown(GenericIncentivizedAdapter adapter) { m_calls.add("shown"); }
        public void incentivized_clicked(GenericIncentivizedAdapter adapter) { m_calls.add("clicked"); }
        public void incentivized_closed(GenericIncentivizedAdapter adapter) { m_calls.add("closed"); }
        public void incentivized_reward_earned(GenericIncentivizedAdapter adapter, String json) { m_calls.add("earned " + json); }
        public void incentivized_reward_failed(GenericIncentivizedAdapter adapter, String json) { m_calls.add("failed " + json); }
    }

    /**
     * JUnit builds a new AdsTest for each test, so this list starts empty every time.
     */
    private final RecordingDelegate m_delegate = new RecordingDelegate();

    @Before
    public void start()
    {
        start_player();
    }

    /**
     * Takes alternating keys and values, so json("a", "1") gives {"a":"1"}; an odd count throws on
     * the last key. It serializes a HashMap with Gson, as GCAppLovinAndroid.fire_unity_event does,
     * because messages are compared as text and key order matters.
     */
    private static String json(String... keys_and_values)
    {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys_and_values.length; i += 2)
            map.put(keys_and_values[i], keys_and_values[i + 1]);
        return new Gson().toJson(map);
    }

    /**
     * The expected text of an AppLovin event message, whose JSON holds only the provider name and
     * the placement alias.
     */
    private static String applovin_event(String event, String alias)
    {
        return unity_message("AdSystem", event, json("GC_PROVIDER_NAME", "AppLovin", "GC_PLACEMENT_ALIAS", alias));
    }

    /**
     * A request must send Unity its JSON and wait; only the answer carrying the request's GUID
     * reaches the owner, and only once.
     */
    @Test
    public void a_requested_ad_goes_to_its_waiting_owner_once()
    {
        List<PlatformInterstitial> received = new ArrayList<>();
        Map<String, String> table = new HashMap<>();
        table.put("GC_PLACEMENT_ALIAS", "level_end");
        GCAdCommon.request_platform_interstitial("AppLovin", table, received::add);

        // Messages are listed in send order, so the request is the first.
        String message = unity_messages().get(0);
        String prefix = "UnitySendMessage: AdSystem.request_interstitial(";
        assertTrue(message, message.startsWith(prefix));
        // Drops the prefix and the closing parenthesis to leave the JSON argument.
        Map<?, ?> sent = new Gson().fromJson(message.substring(prefix.length(), message.length() - 1), Map.class);
        assertEquals("AppLovin", sent.get("GC_PROVIDER_NAME"));
        assertEquals("level_end", sent.get("GC_PLACEMENT_ALIAS"));
        String guid = (String) sent.get("GC_GUID");

        PlatformInterstitial interstitial = new AppLovinPlatformInterstitial("level_end");
        GCAdCommon.set_platform_interstitial("AppLovin", guid, interstitial);
        // A second answer with the same GUID must not reach the owner again, so received holds
        // exactly one ad.
        GCAdCommon.set_platform_interstitial("AppLovin", guid, interstitial);
        assertEquals(Arrays.asList(interstitial), received);

        List<Object> others = new ArrayList<>();
        GCAdCommon.request_platform_banner("AdMob", new HashMap<String, String>(), others::add);
        GCAdCommon.request_platform_incentivized("AppLovin", new HashMap<String, String>(), others::add);
        assertTrue(unity_messages().get(1).startsWith("UnitySendMessage: AdSystem.request_banner("));
        assertTrue(unity_messages().get(2).startsWith("UnitySendMessage: AdSystem.request_incentivized("));
        // An unknown GUID reaches neither of the two owners still waiting.
        GCAdCommon.set_platform_banner("AdMob", "unknown-guid", null);
        assertTrue(others.isEmpty());

        PlatformIncentivized incentivized = new AppLovinPlatformIncentivized("rewarded");
        Map<String, String> shown = new HashMap<>();
        // Showing calls the owner at once with the given ad and fills the table with the provider
        // name, sending no message, so the count stays at 3.
        GCAdCommon.show_platform_incentivized("AppLovin", shown, others::add, incentivized);
        assertEquals(Arrays.asList(incentivized), others);
        assertEquals("AppLovin", shown.get("GC_PROVIDER_NAME"));
        assertEquals(3, unity_messages().size());
    }

    /**
     * Checks are per presentation type and case-sensitive: AdMob is accepted for banners and
     * interstitials but not incentivized, "admob" fails, and null gives false rather than
     * throwing.
     */
    @Test
    public void provider_names_are_checked_per_presentation_type()
    {
        assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, "AdMob"));
        assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INTERSTITIAL, "AdMob"));
        assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED, "AdMob"));
        assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED, "AppLovin"));
        assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, "admob"));
        assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, null));
    }

    /**
     * Loads under alias "main" and shows under "level_end", then builds the
     * AppLovinInterstitialActivity that show started, so a test can click or close it. has_cached
     * is true right after load, so loading here needs no waiting.
     */
    private ActivityController<AppLovinInterstitialActivity> load_and_show_interstitial()
    {
        AppLovinPlatformInterstitial interstitial = new AppLovinPlatformInterstitial("main");
        interstitial.set_generic_delegate(m_delegate);
        interstitial.load();
        assertTrue(interstitial.has_cached());
        interstitial.show("level_end");

        Intent shown = shadowOf(m_player).getNextStartedActivity();
        assertEquals(AppLovinInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(AppLovinInterstitialActivity.class, shown).setup();
    }

    /**
     * Loaded events carry the alias given at construction; later events carry the alias passed to
     * show.
     */
    @Test
    public void an_interstitial_is_loaded_shown_clicked_and_hidden()
    {
        AppLovinInterstitialActivity ad = load_and_show_interstitial().get();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.onBackPressed();

        assertTrue(ad.isFinishing());
        // closed still reaches the delegate after a click, but no dismissed message follows it, so
        // Unity gets only three messages.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), m_delegate.m_calls);
        assertEquals(Arrays.asList(applovin_event("track_interstitial_loaded_listener", "main"),
                applovin_event("track_interstitial_displayed_listener", "level_end"),
                applovin_event("track_interstitial_clicked_listener", "level_end")), unity_messages());
    }

    /**
     * Without a click, closing sends track_interstitial_dismissed_listener as the third message.
     */
    @Test
    public void an_interstitial_hidden_without_a_click_is_tracked_as_dismissed()
    {
        load_and_show_interstitial().get().onBackPressed();

        assertEquals(Arrays.asList("loaded", "shown", "closed"), m_delegate.m_calls);
        assertEquals(applovin_event("track_interstitial_dismissed_listener", "level_end"), unity_messages().get(2));
    }

    /**
     * Unlike the rewarded video, an interstitial shown before load reports failed_to_load, and no
     * activity starts.
     */
    @Test
    public void an_interstitial_shown_before_it_is_loaded_reports_a_failure()
    {
        AppLovinPlatformInterstitial interstitial = new AppLovinPlatformInterstitial("main");
        interstitial.set_generic_delegate(m_delegate);
        interstitial.show("main");

        assertEquals(Arrays.asList("failed_to_load"), m_delegate.m_calls);
        assertNull(shadowOf(m_player).getNextStartedActivity());
    }

    /**
     * The first show, made before load, reaches neither the delegate nor Unity. Once loaded, show
     * plays to the end and uses up the load, so has_loaded turns false. The reward JSON with
     * REWARD_AMOUNT 6 goes to both the delegate and Unity before closed.
     */
    @Test
    public void a_rewarded_video_watched_to_the_end_grants_the_default_reward()
    {
        AppLovinPlatformIncentivized video = new AppLovinPlatformIncentivized("rewarded");
        video.set_generic_delegate(m_delegate);
        video.show("rewarded");
        assertFalse(video.has_loaded());
        video.load();
        assertTrue(video.has_loaded());
        video.show("rewarded");
        assertFalse(video.has_loaded());

        String granted = json("GC_PROVIDER_NAME", "AppLovin", "GC_PLACEMENT_ALIAS", "rewarded", "REWARD_AMOUNT", "6");
        assertEquals(Arrays.asList("loaded", "shown", "earned " + granted, "closed"), m_delegate.m_calls);
        assertEquals(Arrays.asList(applovin_event("track_incentivized_loaded_listener", "rewarded"),
                applovin_event("track_incentivized_displayed_listener", "rewarded"),
                unity_message("AdSystem", "track_incentivized_reward_granted_listener", granted),
                applovin_event("track_incentivized_dismissed_listener", "rewarded")), unity_messages());
    }

    /**
     * The expected JSON of a reward failure, with the reason under REWARD_FAILED_MESSAGE.
     */
    private String failed(String reason)
    {
        return json("GC_PROVIDER_NAME", "AppLovin", "GC_PLACEMENT_ALIAS", "rewarded", "REWARD_FAILED_MESSAGE", reason);
    }

    /**
     * Calls the AppLovin listener methods directly with null ads. Failures from the listeners are
     * reported at once; otherwise adHidden decides the reward from what came since the previous
     * adHidden.
     */
    @Test
    public void each_reward_listener_path_decides_the_reward()
    {
        AppLovinPlatformIncentivized video = new AppLovinPlatformIncentivized("rewarded");
        video.set_generic_delegate(m_delegate);

        // A validation failure other than the time-out is reported to Unity at once, with its code
        // in the reason.
        video.validationRequestFailed(null, -400);
        assertEquals(unity_message("AdSystem", "track_incentivized_reward_failed_to_grant_listener", failed("validationRequestFailed:-400")),
                unity_messages().get(0));
        // Declined, over quota and rejected each report their own failure at once; the adHidden
        // after them adds only closed.
        video.userDeclinedToViewAd(null);
        video.userOverQuota(null, new HashMap<>());
        video.userRewardRejected(null, new HashMap<>());
        video.adHidden(null);

        // A server time-out still counts as verified.
        video.validationRequestFailed(null, -500);
        // With the time-out counted as verified, playback to the end makes the next adHidden grant
        // the default amount of 6.
        video.videoPlaybackEnded(null, 100, true);
        video.adHidden(null);
        // Nothing played or verified since the previous adHidden, so this one reports INCOMPLETE.
        video.adHidden(null);
        // Playback ended but nothing verified, so the next adHidden reports UNVERIFIED.
        video.videoPlaybackEnded(null, 100, true);
        video.adHidden(null);
        // A verified amount of 0 gives NOREWARD rather than the default.
        Map<String, String> no_reward = new HashMap<>();
        no_reward.put("amount", "0");
        video.userRewardVerified(null, no_reward);
        video.videoPlaybackEnded(null, 100, true);
        video.adHidden(null);

        assertEquals(Arrays.asList("failed " + failed("validationRequestFailed:-400"), "failed " + failed("userDeclinedToViewAd"),
                "failed " + failed("userOverQuota"), "failed " + failed("userRewardRejected"), "closed",
                "earned " + json("GC_PROVIDER_NAME", "AppLovin", "GC_PLACEMENT_ALIAS", "rewarded", "REWARD_AMOUNT", "6"), "closed",
                "failed " + failed("INCOMPLETE"), "closed", "failed " + failed("UNVERIFIED"), "closed",
                "failed " + failed("NOREWARD"), "closed"), m_delegate.m_calls);
    }
}
