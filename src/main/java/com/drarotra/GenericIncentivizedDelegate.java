package com.drarotra;

/**
 * Handed in by the game: told what happens to an incentivized ad. The reward calls carry the JSON
 * that is also sent to Unity.
 */
public interface GenericIncentivizedDelegate
{
    void incentivized_loaded(GenericIncentivizedAdapter adapter);

    void incentivized_failed_to_load(GenericIncentivizedAdapter adapter);

    void incentivized_shown(GenericIncentivizedAdapter adapter);

    void incentivized_clicked(GenericIncentivizedAdapter adapter);

    void incentivized_closed(GenericIncentivizedAdapter adapter);

    void incentivized_reward_earned(GenericIncentivizedAdapter adapter, String json);

    void incentivized_reward_failed(GenericIncentivizedAdapter adapter, String json);
}
