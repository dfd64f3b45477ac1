// Stand-in for ExoPlayer 2.x's DefaultHttpDataSourceFactory (com.google.android.exoplayer2.upstream) (the served 2.14+ lacks this API): reads media over http
// with the given user agent.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
