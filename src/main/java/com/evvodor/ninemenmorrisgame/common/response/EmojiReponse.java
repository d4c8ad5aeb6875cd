/*
 * Extends ResponseMessage with an int emoji, an int stageId and a username; the two ints read 0
 * when unset, so 0 cannot be told apart from a missing value.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class EmojiReponse extends ResponseMessage
{
    private int emoji;
    private int stageId;
    private String username;

    public int getEmoji()
    {
        return emoji;
    }

    public int getStageId()
    {
        return stageId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setEmoji(int emoji)
    {
        this.emoji = emoji;
    }

    public void setStageId(int stageId)
    {
        this.stageId = stageId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
