// Stand-in for ExoPlayer 2.x's ExoPlayer (com.google.android.exoplayer2) (the served 2.14+ lacks this API). This host has no video decoder, so the player plays
// nothing: it keeps whether it should play, takes a media source (prepare), goes buffering and then reports
// a playback error and goes idle; the listeners hear each state change.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private boolean released;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                ExoPlaybackException error = new ExoPlaybackException("no video decoder on this host");
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
                setState(STATE_IDLE);
            }
        });
    }

    public void seekToDefaultPosition() {
        // Listeners hear this at once and no seek is done, where the library reports
        // onSeekProcessed later, once the seek is handled.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    public void release() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
