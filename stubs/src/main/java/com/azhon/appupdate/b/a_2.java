// Stand-in for the app-update library com.azhon.appupdate (its shrunk classes as the code names them); no registry serves it.
// Download settings.
package com.azhon.appupdate.b;

import com.azhon.appupdate.d.b_2;

public class a_2 {

    private b_2 listener;

    /** Whether a progress notification is wanted; the stand-in posts none either way. */
    public a_2 a(boolean showNotification) {
        return this;
    }

    public a_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public b_2 getListener() {
        return listener;
    }
}
