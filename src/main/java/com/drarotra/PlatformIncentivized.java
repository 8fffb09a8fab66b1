/*
 * Declares no members; it types the incentivized ad handed to its owner.
 */
package com.drarotra;

public interface PlatformIncentivized
{
}
