/*
 * Keeps one MediaPlayer per GameOutcome in a shared map. A player is created the first time its
 * sound plays and is reused afterwards. Both methods lock the class, so play and stop never work
 * on a player at the same time.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.evvodor.ninemenmorrisgame.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * One player per game sound. WAIT and TIMEOUT loop until stopped; the others play once. A sound
 * that cannot be loaded or played is skipped.
 */
public class GameSounds {

    public enum GameOutcome {
        WAIT(R.raw.sound_wait), TIMEOUT(R.raw.sound_timeout), JOIN(R.raw.sound_join), COUNTDOWN(R.raw.sound_countdown),
        GameOver(R.raw.sound_gameover), Won(R.raw.sound_won), Chat(R.raw.sound_chat);

        final int raw;

        GameOutcome(int raw) {
            this.raw = raw;
        }
    }

    private static final Map<GameOutcome, MediaPlayer> players = new EnumMap<>(GameOutcome.class);

    public static synchronized void play(Context context, GameOutcome outcome) {
        try {
            MediaPlayer player = players.get(outcome);
            if (player == null) {
                // Players are created from the application context because they live on in the
                // static map after this call returns.
                player = MediaPlayer.create(context.getApplicationContext(), outcome.raw);
                if (player == null)
                    return;
                player.setLooping(outcome == GameOutcome.WAIT || outcome == GameOutcome.TIMEOUT);
                players.put(outcome, player);
            }
            // Seeking to 0 first makes a repeated play restart the sound even while it is still
            // playing.
            player.seekTo(0);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stop(Context context, GameOutcome outcome) {
        try {
            MediaPlayer player = players.get(outcome);
            // A sound that was never played, or is already paused, is left alone.
            if (player != null && player.isPlaying()) {
                player.pause();
                // Rewinding here means a later play also starts from the beginning.
                player.seekTo(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
