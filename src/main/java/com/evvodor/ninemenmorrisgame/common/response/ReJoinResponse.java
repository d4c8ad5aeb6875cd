/*
 * Extends ResponseMessage with a Game snapshot, an aligns list, lastMoveUser, an int gap, roomId,
 * round and a userCode map. Game holds a count, a positions string and a map from string keys to
 * GameState, and each GameState holds three ints: count, countIn and score. The objects nest by
 * reference, so a caller reading getGame().getState() sees and can change the live map.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import java.util.List;
import java.util.Map;

public class ReJoinResponse extends ResponseMessage
{

    /**
     * Null until setGame; readers that go through getGame() to positions or state must check each
     * level for null.
     */
    private Game game;
    private List<Integer> aligns;
    private String        lastMoveUser;
    /**
     * An int with no unit or range given here.
     */
    private int gap;
    private String roomId;
    private String round;
    private Map<String, String> userCode;

    public List<Integer> getAligns()
    {
        return aligns;
    }

    public Game getGame()
    {
        return game;
    }

    public int getGap()
    {
        return gap;
    }

    public String getLastMoveUser()
    {
        return lastMoveUser;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public String getRound()
    {
        return round;
    }

    public Map<String, String> getUserCode()
    {
        return userCode;
    }

    public void setAligns(List<Integer> aligns)
    {
        this.aligns = aligns;
    }

    public void setGame(Game game)
    {
        this.game = game;
    }

    public void setGap(int gap)
    {
        this.gap = gap;
    }

    public void setLastMoveUser(String lastMoveUser)
    {
        this.lastMoveUser = lastMoveUser;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setRound(String round)
    {
        this.round = round;
    }

    public void setUserCode(Map<String, String> userCode)
    {
        this.userCode = userCode;
    }

    public static class Game
    {
        private int    count;
        /**
         * A single string whose layout is not parsed or checked in this class.
         */
        private String positions;
        /**
         * Null until setState; keys and values are whatever was stored.
         */
        private Map<String, GameState> state;

        public int getCount()
        {
            return count;
        }

        public String getPositions()
        {
            return positions;
        }

        public Map<String, GameState> getState()
        {
            return state;

        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setPositions(String positions)
        {
            this.positions = positions;
        }

        public void setState(Map<String, GameState> state)
        {
            this.state = state;
        }
    }

    /**
     * count, countIn and score are plain ints with no ordering rule between them; each reads 0
     * when unset.
     */
    public static class GameState
    {
        private int    count;
        private int    countIn;
        private int    score;

        public int getCount()
        {
            return count;
        }

        public int getCountIn()
        {
            return countIn;
        }

        public int getScore()
        {
            return score;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setCountIn(int countIn)
        {
            this.countIn = countIn;
        }

        public void setScore(int score)
        {
            this.score = score;
        }
    }
}
