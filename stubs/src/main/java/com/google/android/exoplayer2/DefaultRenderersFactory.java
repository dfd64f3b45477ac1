// Stand-in for ExoPlayer 2.x's DefaultRenderersFactory (com.google.android.exoplayer2) (the served 2.14+ lacks this API): the renderers a player is made with.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
