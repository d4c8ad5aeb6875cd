/*
 * Extends ResponseMessage with a single username string, null until set and stored unchecked.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class OppDisconnectResponse extends ResponseMessage
{
    private String username;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
