/*
 * Contract for an incentivized ad: set a delegate, load, check has_loaded, then show under an
 * alias.
 */
package com.drarotra;

public interface GenericIncentivizedAdapter
{
    void set_generic_delegate(GenericIncentivizedDelegate delegate);

    void load();

    void show(String placement_alias);

    boolean has_loaded();

    void invalidate();

    void incentivized_on_application_resume();

    String get_placement_alias();
}
