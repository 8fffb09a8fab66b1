/*
 * Declares no members; it types the banner handed to a PlatformBannerOwner.
 */
package com.drarotra;

public interface PlatformBanner
{
}
