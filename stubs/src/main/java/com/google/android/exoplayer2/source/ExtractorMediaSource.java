// Stand-in for ExoPlayer 2.x's ExtractorMediaSource (com.google.android.exoplayer2.source) (the served 2.14+ lacks this API): a media file at an address, read
// through a data source factory; made with ExtractorMediaSource.Factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultHttpDataSourceFactory dataSourceFactory;

    ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static class Factory {
        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
