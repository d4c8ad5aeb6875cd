/*
 * Holds a username and password pair; both fields read null until their setters are called, and
 * values are stored without any check.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ProfileRequest
{
    private String username;
    private String password;

    public String getPassword()
    {
        return password;
    }

    public String getUsername()
    {
        return username;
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
