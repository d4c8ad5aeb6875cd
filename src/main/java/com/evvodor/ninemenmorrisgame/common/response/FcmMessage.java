/*
 * Extends ResponseMessage with room, round, int type, count and level, and three string-keyed maps
 * for scores, avatars and profileimages; it also implements Serializable.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.data.Score;

import java.io.Serializable;
import java.util.Map;

public class FcmMessage extends ResponseMessage implements Serializable
{
    private String room;

    /**
     * Initialized to 0 explicitly, the same value an int field gets by default, so unset and zero
     * are indistinguishable.
     */
    private int type = 0;
    /**
     * The declared type Map does not implement Serializable, so whether an instance serializes
     * depends on the map objects passed to the setters.
     */
    private Map<String, Score> scores;
    private Map<String, String> avatars;
    private Map<String, String> profileimages;
    private String round;
    /**
     * count and level are ints with no range check.
     */
    private int count;
    private int level;

    public Map<String, String> getAvatars()
    {
        return avatars;
    }

    public int getCount()
    {
        return count;
    }

    public int getLevel()
    {
        return level;
    }

    public Map<String, String> getProfileimages()
    {
        return profileimages;
    }

    public String getRoom()
    {
        return room;
    }

    public String getRound()
    {
        return round;
    }

    public Map<String, Score> getScores()
    {
        return scores;
    }

    public int getType()
    {
        return type;
    }

    public void setAvatars(Map<String, String> avatars)
    {
        this.avatars = avatars;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setProfileimages(Map<String, String> profileimages)
    {
        this.profileimages = profileimages;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public void setRound(String round)
    {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores)
    {
        this.scores = scores;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
