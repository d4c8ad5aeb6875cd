/*
 * Extends ResponseMessage with from and to ints, an alias list, a CanvasView9.TurnState,
 * over_draw, string-keyed scores, lastMoveUser, droomId and round. List and map fields are kept by
 * reference, so later changes a caller makes to the list or map it passed in, or to what a getter
 * returns, are seen here.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9;
import com.evvodor.ninemenmorrisgame.common.data.Score;

import java.util.List;
import java.util.Map;

public class CommandMessage extends ResponseMessage
{
    private List<Integer>                       alias;
    private String                              droomId;
    /**
     * from and to are plain ints with no range check; when never set they both read 0, which
     * cannot be told apart from an explicit 0.
     */
    private int                                 from;
    private int                                 to;
    private int                                 over_draw;
    /**
     * Null until set, since it is an object type.
     */
    private CanvasView9.TurnState               touchMode;
    /**
     * Null until setScores; the map is stored as given, not copied.
     */
    private Map<String, Score> scores;
    private String lastMoveUser;
    private String round;

    public List<Integer> getAlias()
    {
        return alias;
    }

    public String getDroomId()
    {
        return droomId;
    }

    public int getFrom()
    {
        return from;
    }

    public String getLastMoveUser()
    {
        return lastMoveUser;
    }

    public int getOver_draw()
    {
        return over_draw;
    }

    public String getRound()
    {
        return round;
    }

    public Map<String, Score> getScores()
    {
        return scores;
    }

    public int getTo()
    {
        return to;
    }

    public CanvasView9.TurnState getTouchMode()
    {
        return touchMode;
    }

    public void setAlias(List<Integer> alias)
    {
        this.alias = alias;
    }

    public void setDroomId(String droomId)
    {
        this.droomId = droomId;
    }

    public void setFrom(int from)
    {
        this.from = from;
    }

    public void setLastMoveUser(String lastMoveUser)
    {
        this.lastMoveUser = lastMoveUser;
    }

    public void setOver_draw(int over_draw)
    {
        this.over_draw = over_draw;
    }

    public void setRound(String round)
    {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores)
    {
        this.scores = scores;
    }

    public void setTo(int to)
    {
        this.to = to;
    }

    public void setTouchMode(CanvasView9.TurnState touchMode)
    {
        this.touchMode = touchMode;
    }
}
