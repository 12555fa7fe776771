/*
 * Keeps one MediaPlayer behind a double-checked singleton. getPlayer creates the player on demand,
 * and release stops it, frees it and drops the reference, so the next getPlayer builds a fresh
 * one.
 */
package app.misc;

import android.media.MediaPlayer;

public class MediaPlayerHolder {

    public static MediaPlayerHolder instance;

    public MediaPlayer player;

    public static MediaPlayerHolder getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerHolder.class) {
                if (instance == null) {
                    instance = new MediaPlayerHolder();
                }
            }
        }

        return instance;
    }

    public MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }

        return player;
    }

    public boolean isPlaying() {
        // When no player exists yet, this reports not playing instead of creating one.
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
