/*
 * Holds the username and password for a shop request; both are plain strings that read null until
 * their setters are called.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ShopRequest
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
