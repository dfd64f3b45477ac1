// Stand-in for Slidr's SlidrConfig (com.r0adkll.slidr.model), not served in a usable
// form by any registry: how a slidable screen behaves, made with SlidrConfig.Builder, whose setters as the
// app calls them are primaryColor, secondaryColor, scrimColor, position,
// scrimStartAlpha, scrimEndAlpha, velocityThreshold (fling, px/s),
// distanceThreshold (share of the width), edge (slide only from the edge),
// edgeSize (share of the width), listener; build() builds.
package com.r0adkll.slidr.model;

public class SlidrConfig {
    /**
     * Stored but never read in this stub; Slidr tints the status bar between these two colours as
     * the screen slides.
     */
    int primaryColor;
    int secondaryColor;
    int scrimColor = 0xff000000;
    SlidrPosition position = SlidrPosition.LEFT;
    float scrimStartAlpha = 0.8f;
    float scrimEndAlpha = 0f;
    float velocityThreshold = 5f;
    float distanceThreshold = 0.25f;
    boolean edgeOnly;
    float edgeSize = 0.18f;
    SlidrListener listener;

    public int getScrimColor() {
        return scrimColor;
    }

    public SlidrPosition getPosition() {
        return position;
    }

    public float getScrimStartAlpha() {
        return scrimStartAlpha;
    }

    public float getScrimEndAlpha() {
        return scrimEndAlpha;
    }

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public float getEdgeSize() {
        return edgeSize;
    }

    public SlidrListener getListener() {
        return listener;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder primaryColor(int primaryColor) {
            config.primaryColor = primaryColor;
            return this;
        }

        public Builder secondaryColor(int secondaryColor) {
            config.secondaryColor = secondaryColor;
            return this;
        }

        public Builder scrimColor(int scrimColor) {
            config.scrimColor = scrimColor;
            return this;
        }

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder edge(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public Builder edgeSize(float size) {
            config.edgeSize = size;
            return this;
        }

        public Builder listener(SlidrListener listener) {
            config.listener = listener;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
