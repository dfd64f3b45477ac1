// Stand-in for ExoPlayer 2.x's Timeline (com.google.android.exoplayer2) (the served 2.14+ lacks this API): what a player plays (this host has no media to time).
package com.google.android.exoplayer2;

public class Timeline {
}
