// Stand-in for the Meiqia customer-chat SDK (com.meiqia.core), which no registry serves.
package com.meiqia.core.c;

import com.meiqia.core.b.f;

import java.util.List;

/** Answer to a message query: a(messages) on success, a(code, message) on failure. */
public interface j {

    void a(List<f> messages);

    void a(int code, String message);
}
