// Stand-in for Slidr's SlidrListener (com.r0adkll.slidr.model), not served in a usable form by any registry:
// told of the slide state (0 idle, 1 dragging, 2 settling), how far the screen is slid (1 = in place,
// 0 = gone), onSlideOpened() when it settles back open and onSlideClosed() when it slides away.
package com.r0adkll.slidr.model;

public interface SlidrListener {
    void onSlideStateChanged(int state);

    void onSlideChange(float percent);

    void onSlideOpened();

    void onSlideClosed();
}
