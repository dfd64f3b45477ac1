// Stand-in for ExoPlayer 2.x's MediaSource (com.google.android.exoplayer2.source) (the served 2.14+ lacks this API): media a player can be given.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
