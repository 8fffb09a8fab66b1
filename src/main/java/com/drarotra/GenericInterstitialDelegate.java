package com.drarotra;

/**
 * Handed in by the game: told what happens to an interstitial.
 */
public interface GenericInterstitialDelegate
{
    void interstitial_loaded(GenericInterstitialAdapter adapter);

    void interstitial_failed_to_load(GenericInterstitialAdapter adapter);

    void interstitial_shown(GenericInterstitialAdapter adapter);

    void interstitial_clicked(GenericInterstitialAdapter adapter);

    void interstitial_closed(GenericInterstitialAdapter adapter);
}
