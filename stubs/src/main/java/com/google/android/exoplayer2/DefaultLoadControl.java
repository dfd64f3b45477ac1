// Stand-in for ExoPlayer 2.x's DefaultLoadControl (com.google.android.exoplayer2) (the served 2.14+ lacks this API): the default buffering policy.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
