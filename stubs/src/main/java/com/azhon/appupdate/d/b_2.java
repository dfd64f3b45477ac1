// Stand-in for the app-update library com.azhon.appupdate (its shrunk classes as the code names them); no registry serves it.
// Download listener: a() started, a(max, progress) bytes so far, a(file) done, b() cancelled, a(e) failed.
package com.azhon.appupdate.d;

import java.io.File;

public interface b_2 {

    void a();

    void a(int max, int progress);

    void a(File apk);

    void b();

    void a(Exception e);
}
