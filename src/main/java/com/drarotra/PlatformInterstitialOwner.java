package com.drarotra;

/**
 * Handed in by the game: receives the interstitial that answers its request_platform_interstitial.
 */
public interface PlatformInterstitialOwner
{
    void set_platform_interstitial(PlatformInterstitial interstitial);
}
