// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose cloud service is out of reach here.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /** percent: the share sent so far, 0 to 1. */
    void progress(String key, double percent);
}
