package com.dravivia.doorbell.mediaplayer;

import android.view.SurfaceHolder;

/** What the players' screens ask of the player of a local clip. */
public interface PlayerController {
    /** Prepares the clip at path; the listener hears its duration. */
    void loadMedia(String path);

    /** The surface the video is drawn on (null: none yet). */
    void setDisplay(SurfaceHolder holder);

    void play();

    void pause();

    /** In milliseconds. */
    void seekTo(int position);

    boolean isPlaying();

    void release();
}
