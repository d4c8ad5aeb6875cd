/*
 * Holds username, password, a long time value, deviceid and adtoken, with a nested Video type
 * carrying one code string.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ShowVideo
{
    private String username;
    private String password;
    /**
     * A long, so it defaults to 0 rather than null when never set.
     */
    private long time;
    private String deviceid;
    private String adtoken;

    public String getAdtoken()
    {
        return adtoken;
    }

    public String getDeviceid()
    {
        return deviceid;
    }

    public String getPassword()
    {
        return password;
    }

    public long getTime()
    {
        return time;
    }

    public String getUsername()
    {
        return username;
    }

    public void setAdtoken(String adtoken)
    {
        this.adtoken = adtoken;
    }

    public void setDeviceid(String deviceid)
    {
        this.deviceid = deviceid;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Its code field is public, so it can be read or written directly as well as through the
     * accessors.
     */
    public static class Video {
        public String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
