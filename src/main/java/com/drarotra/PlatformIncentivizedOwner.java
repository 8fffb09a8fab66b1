package com.drarotra;

/**
 * Handed in by the game: receives the incentivized ad that answers its request.
 */
public interface PlatformIncentivizedOwner
{
    void set_platform_incentivized(PlatformIncentivized incentivized);
}
