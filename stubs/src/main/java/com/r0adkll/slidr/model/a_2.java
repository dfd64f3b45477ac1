// Stand-in for Slidr's SlidrConfig under its shrunk name (com.r0adkll.slidr.model.a_2), not served in a usable
// form by any registry: how a slidable screen behaves, made with the builder a_3, whose shrunk setters as the
// app calls them are a(int) primary colour, b(int) secondary colour, c(int) scrim colour, a(position),
// a(float) scrim start alpha, b(float) scrim end alpha, c(float) fling velocity threshold (px/s),
// d(float) distance threshold (share of the width), a(boolean) slide only from the edge,
// e(float) edge size (share of the width), a(listener); a() builds.
package com.r0adkll.slidr.model;

public class a_2 {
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

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 a(int primaryColor) {
            config.primaryColor = primaryColor;
            return this;
        }

        public a_3 b(int secondaryColor) {
            config.secondaryColor = secondaryColor;
            return this;
        }

        public a_3 c(int scrimColor) {
            config.scrimColor = scrimColor;
            return this;
        }

        public a_3 a(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public a_3 a(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public a_3 b(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public a_3 c(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public a_3 d(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public a_3 a(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public a_3 e(float size) {
            config.edgeSize = size;
            return this;
        }

        public a_3 a(SlidrListener listener) {
            config.listener = listener;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
