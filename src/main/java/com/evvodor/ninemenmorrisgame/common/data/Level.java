/*
 * Describes a selectable level by three int ids and builds the fixed list of levels for a board
 * type.
 */
package com.evvodor.ninemenmorrisgame.common.data;

import com.evvodor.ninemenmorrisgame.R;

import java.util.ArrayList;
import java.util.List;

public class Level {


    private int imageId;
    private int pointsId;
    private int coinsId;

    /**
     * Arguments come in the order image, coins, points, which differs from the field order; new
     * Level(R.drawable.t4, R.string.c2, R.string.p2) yields coinsId c2 and pointsId p2.
     */
    public Level(int imageId, int coinsId, int pointsId) {
        this.imageId = imageId;
        this.pointsId = pointsId;
        this.coinsId = coinsId;
    }

    public static final int D12 = 0;
    public static final int D9 = 1;

    /**
     * Returns a new list on each call: three entries for D12, two for D9, and an empty list for
     * any other board value.
     */
    public static List<Level> getLevels(int board) {
        List<Level> levels = new ArrayList<>();
        if (board == Level.D12) {
            levels.add(new Level(R.drawable.t2, R.string.oldVerion, R.string.p1));
            levels.add(new Level(R.drawable.t1, R.string.c1, R.string.p1));
            levels.add(new Level(R.drawable.t4, R.string.c2, R.string.p2));
        } else if (board == Level.D9) {
            levels.add(new Level(R.drawable.t2, R.string.oldVerion, R.string.p4));
            levels.add(new Level(R.drawable.t5, R.string.c3, R.string.p3));

        }

        return levels;
    }

    public int getCoinsId() {
        return coinsId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getPointsId() {
        return pointsId;
    }

    public void setCoinsId(int coinsId) {
        this.coinsId = coinsId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPointsId(int pointsId) {
        this.pointsId = pointsId;
    }
}
