/*
 * Extends ResponseMessage with one long activeTime, which reads 0 until setActiveTime is called.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class LoginMessage extends ResponseMessage
{
    private long activeTime;

    public long getActiveTime()
    {
        return activeTime;
    }

    public void setActiveTime(long activeTime)
    {
        this.activeTime = activeTime;
    }
}
