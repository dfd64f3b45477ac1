// Stand-in for ExoPlayer 2.x's DefaultTrackSelector (com.google.android.exoplayer2.trackselection) (the served 2.14+ lacks this API): picks the tracks to play.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
