/*
 * Declares no members; it types the interstitial handed to a PlatformInterstitialOwner.
 */
package com.drarotra;

public interface PlatformInterstitial
{
}
