package com.drarotra;

/**
 * Handed in by the game: receives the banner that answers its request_platform_banner.
 */
public interface PlatformBannerOwner
{
    void set_platform_banner(PlatformBanner banner);
}
