/*
 * Extends ResponseMessage with roomId, round, maxWait and allTime ints, three string-keyed maps
 * for scores, avatars and profileimages, and five boolean flags. The maps are stored and returned
 * by reference, and nothing checks that they share the same keys.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.data.Score;

import java.util.Map;

public class DozJoinResponse extends ResponseMessage
{
    private String                              roomId;
    private String                              round;
    /**
     * maxWait and allTime are ints with no unit or range fixed here; both read 0 when unset.
     */
    private int                                 maxWait;
    private Map<String, Score> scores;
    /**
     * avatars and profileimages map strings to strings; either can be null if it was never set.
     */
    private Map<String, String> avatars;
    private Map<String, String> profileimages;

    /**
     * Every boolean here reads false until its setter is called, so a message that never sets a
     * flag reports it as off.
     */
    private boolean addFriend;

    private int allTime;
    /**
     * canChat, defaultChat and freeChat are separate flags; nothing here keeps them consistent, so
     * defaultChat can be true while canChat is false.
     */
    private boolean canChat;
    private boolean defaultChat;
    private boolean freeChat;
    private boolean timerEnable;

    public int getAllTime()
    {
        return allTime;
    }

    public Map<String, String> getAvatars()
    {
        return avatars;
    }

    public int getMaxWait()
    {
        return maxWait;
    }

    public Map<String, String> getProfileimages()
    {
        return profileimages;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public String getRound()
    {
        return round;
    }

    public Map<String, Score> getScores()
    {
        return scores;
    }

    public boolean isAddFriend()
    {
        return addFriend;
    }

    public boolean isCanChat()
    {
        return canChat;
    }

    public boolean isDefaultChat()
    {
        return defaultChat;
    }

    public boolean isFreeChat()
    {
        return freeChat;
    }

    public boolean isTimerEnable()
    {
        return timerEnable;
    }

    public void setAddFriend(boolean addFriend)
    {
        this.addFriend = addFriend;
    }

    public void setAllTime(int allTime)
    {
        this.allTime = allTime;
    }

    public void setAvatars(Map<String, String> avatars)
    {
        this.avatars = avatars;
    }

    public void setCanChat(boolean canChat)
    {
        this.canChat = canChat;
    }

    public void setDefaultChat(boolean defaultChat)
    {
        this.defaultChat = defaultChat;
    }

    public void setFreeChat(boolean freeChat)
    {
        this.freeChat = freeChat;
    }

    public void setMaxWait(int maxWait)
    {
        this.maxWait = maxWait;
    }

    public void setProfileimages(Map<String, String> profileimages)
    {
        this.profileimages = profileimages;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setRound(String round)
    {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores)
    {
        this.scores = scores;
    }

    public void setTimerEnable(boolean timerEnable)
    {
        this.timerEnable = timerEnable;
    }
}
