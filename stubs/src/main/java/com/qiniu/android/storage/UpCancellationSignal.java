// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose cloud service is out of reach here.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
