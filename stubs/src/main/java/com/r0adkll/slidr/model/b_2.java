// Stand-in for Slidr's SlidrInterface under its shrunk name (com.r0adkll.slidr.model.b_2), not served in a
// usable form by any registry: the handle of a screen made slidable.
package com.r0adkll.slidr.model;

public interface b_2 {
}
