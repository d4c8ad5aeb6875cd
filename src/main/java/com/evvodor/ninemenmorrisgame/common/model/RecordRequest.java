/*
 * Holds a username, password and ligName for one request; each setter stores its argument as
 * given, with no trimming or validation, and each field reads null until set.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class RecordRequest
{
    private String username;
    private String password;
    private String ligName;

    public String getLigName()
    {
        return ligName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getUsername()
    {
        return username;
    }

    public void setLigName(String ligName)
    {
        this.ligName = ligName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
