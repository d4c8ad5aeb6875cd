/*
 * Extends ResponseMessage with one reward flag that stays false unless setReward(true) is called.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class NoCoinsMessage extends ResponseMessage
{
    private boolean reward;

    public boolean isReward()
    {
        return reward;
    }

    public void setReward(boolean reward)
    {
        this.reward = reward;
    }
}
