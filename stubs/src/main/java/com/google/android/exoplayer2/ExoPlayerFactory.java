// Stand-in for ExoPlayer 2.x's ExoPlayerFactory (com.google.android.exoplayer2) (the served 2.14+ lacks this API): makes a player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {

    public static ExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                                              DefaultLoadControl loadControl) {
        // All three arguments are ignored, where the library builds the player from them.
        return new ExoPlayer();
    }
}
