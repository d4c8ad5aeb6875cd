/*
 * Extends ResponseMessage with forceUser, an int forceClose, a long forceTime, the room, and three
 * string-keyed maps for scores, profileimages and avatars.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.data.Score;

import java.util.Map;

public class GameEndResponse extends ResponseMessage
{
    private String forceUser;
    /**
     * An int rather than a boolean, so any value can be stored; it reads 0 when never set.
     */
    private int forceClose;
    /**
     * A long with no unit fixed here; 0 when unset.
     */
    private long forceTime;
    /**
     * The three maps are held by reference and may each be null; nothing checks that their keys
     * match.
     */
    private Map<String, Score> scores;
    private String room;
    private Map<String, String> profileimages;
    private Map<String, String> avatars;

    public Map<String, String> getAvatars()
    {
        return avatars;
    }

    public int getForceClose()
    {
        return forceClose;
    }

    public long getForceTime()
    {
        return forceTime;
    }

    public String getForceUser()
    {
        return forceUser;
    }

    public Map<String, String> getProfileimages()
    {
        return profileimages;
    }

    public String getRoom()
    {
        return room;
    }

    public Map<String, Score> getScores()
    {
        return scores;
    }

    public void setAvatars(Map<String, String> avatars)
    {
        this.avatars = avatars;
    }

    public void setForceClose(int forceClose)
    {
        this.forceClose = forceClose;
    }

    public void setForceTime(long forceTime)
    {
        this.forceTime = forceTime;
    }

    public void setForceUser(String forceUser)
    {
        this.forceUser = forceUser;
    }

    public void setProfileimages(Map<String, String> profileimages)
    {
        this.profileimages = profileimages;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public void setScores(Map<String, Score> scores)
    {
        this.scores = scores;
    }
}
