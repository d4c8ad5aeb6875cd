/*
 * Groups a username, password and token string; the three fields are independent, so a caller must
 * set each one, because an unset field reads null.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class SaveToken
{
    private String username;
    private String token;
    private String password;

    public String getPassword()
    {
        return password;
    }

    public String getToken()
    {
        return token;
    }

    public String getUsername()
    {
        return username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
