// Stand-in for ExoPlayer 2.x's TrackSelectionArray (com.google.android.exoplayer2.trackselection) (the served 2.14+ lacks this API): the tracks picked.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
