/*
 * Contract for an interstitial: set a delegate, load, check has_cached, then show under an alias.
 */
package com.drarotra;

public interface GenericInterstitialAdapter
{
    void set_generic_delegate(GenericInterstitialDelegate delegate);

    void load();

    void show(String placement_alias);

    boolean has_cached();

    void invalidate();

    void interstitial_on_application_resume();

    String get_placement_alias();
}
