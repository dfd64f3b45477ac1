// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose cloud service is out of reach here.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /** params: extra form fields; checkCrc is not done by the stand-in. */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // Kept whole; the SDK keeps only "x:" keys.
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
