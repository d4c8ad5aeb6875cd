// Stand-in for AdMob's banner sizes, in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50), LARGE_BANNER = new AdSize(320, 100),
            MEDIUM_RECTANGLE = new AdSize(300, 250), FULL_BANNER = new AdSize(468, 60), LEADERBOARD = new AdSize(728, 90);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
