// Stand-in for ExoPlayer 2.x's PlaybackParameters (com.google.android.exoplayer2) (the served 2.14+ lacks this API): playback speed and pitch.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
