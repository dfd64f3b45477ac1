// Stand-in for the Meiqia customer-chat SDK (com.meiqia.core), which no registry serves.
// No chat service is reachable here, so there are never unread messages.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.b.f;
import com.meiqia.core.c.j;

import java.util.ArrayList;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a(Context context) {
        return instance;
    }

    /** Hands the unread messages to the callback. */
    public void a(j callback) {
        callback.a(new ArrayList<f>());
    }
}
