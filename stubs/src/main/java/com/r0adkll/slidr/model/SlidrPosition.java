// Stand-in for Slidr's SlidrPosition (com.r0adkll.slidr.model), not served in a usable form by any registry:
// the edge a screen is slid away from.
package com.r0adkll.slidr.model;

/**
 * Slidr also has TOP, BOTTOM, VERTICAL, HORIZONTAL.
 */
public enum SlidrPosition {
    LEFT, RIGHT
}
