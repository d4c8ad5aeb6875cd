/*
 * Extends ResponseMessage with roomId, round, a borders list of ints, a fills map from int to
 * string and string-keyed scores.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.data.Score;

import java.util.List;
import java.util.Map;

public class DozResultMessage extends ResponseMessage
{
    private String roomId;
    /**
     * Null until set; stored and returned by reference.
     */
    private List<Integer> borders;
     /**
      * Package-private, unlike the other fields, so code in this package can reach it directly as
      * well as through getFills and setFills.
      */
     Map<Integer , String> fills;
    private String round;
    private Map<String, Score> scores;

    public List<Integer> getBorders()
    {
        return borders;
    }

    public Map<Integer, String> getFills()
    {
        return fills;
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

    public void setBorders(List<Integer> borders)
    {
        this.borders = borders;
    }

    public void setFills(Map<Integer, String> fills)
    {
        this.fills = fills;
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
}
