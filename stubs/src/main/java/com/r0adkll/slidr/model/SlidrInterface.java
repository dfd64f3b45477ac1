// Stand-in for Slidr's SlidrInterface (com.r0adkll.slidr.model), not served in a usable form by any registry:
// the handle of a screen made slidable.
package com.r0adkll.slidr.model;

/**
 * Slidr's declares lock() and unlock().
 */
public interface SlidrInterface {
}
