// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): tracks the player that started last.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager instance;

    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    /** Releases the current player: stops playback of the last player that started. */
    public void b() {
        NiceVideoPlayer player = current;
        current = null;
        if (player != null) {
            player.release();
        }
    }

    /** Called by a player on start(); a different player that was playing is released first. */
    void setCurrent(NiceVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }
}
