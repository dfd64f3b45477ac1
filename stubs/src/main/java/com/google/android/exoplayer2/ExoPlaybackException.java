// Stand-in for ExoPlayer 2.x's ExoPlaybackException (com.google.android.exoplayer2) (the served 2.14+ lacks this API): why playback failed.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
