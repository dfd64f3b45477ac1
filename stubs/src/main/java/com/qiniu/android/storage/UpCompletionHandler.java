// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose cloud service is out of reach here.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /** response: the upload service's JSON answer, null when it gave none. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
