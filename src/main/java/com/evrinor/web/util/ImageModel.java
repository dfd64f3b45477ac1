package com.evrinor.web.util;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Models Glide loads images of online files by.
 */
public class ImageModel {

    /**
     * An image loaded from its show url (the address it is shown from, which may change between
     * visits) and cached under the file's own url, so that the same file is not fetched again.
     */
    public static class UrlModel extends GlideUrl {
        private final String url;

        public UrlModel(String url, String showUrl) {
            // GlideUrl fetches from the address passed here.
            super(showUrl);
            this.url = url;
        }

        @Override
        public String getCacheKey() {
            // Only url keys the cache, so models with the same url and different show urls share
            // one entry.
            return url;
        }
    }
}
