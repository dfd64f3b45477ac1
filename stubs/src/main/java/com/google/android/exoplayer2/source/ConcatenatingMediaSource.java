// Stand-in for ExoPlayer 2.x's ConcatenatingMediaSource (com.google.android.exoplayer2.source) (the served 2.14+ lacks this API): media sources played one
// after another.
package com.google.android.exoplayer2.source;

import java.util.Arrays;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = Arrays.asList(sources);
    }
}
