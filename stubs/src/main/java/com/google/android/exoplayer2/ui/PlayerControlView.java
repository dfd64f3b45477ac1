// Stand-in for ExoPlayer 2.x's PlayerControlView (com.google.android.exoplayer2.ui) (the served 2.14+ lacks this API): holds the listener told when the
// playback controls show or hide.
package com.google.android.exoplayer2.ui;

public class PlayerControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
