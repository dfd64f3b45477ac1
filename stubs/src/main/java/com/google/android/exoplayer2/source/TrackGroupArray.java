// Stand-in for ExoPlayer 2.x's TrackGroupArray (com.google.android.exoplayer2.source) (the served 2.14+ lacks this API): the tracks of a media source.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
