// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose cloud service is out of reach here.
// Outcome of an upload: the HTTP status, or a negative code when no HTTP answer came.
package com.qiniu.android.http;

public class ResponseInfo {

    /** No connection to the upload address. */
    public static final int NetworkError = -1;
    /** Cancelled through the upload options. */
    public static final int Cancelled = -2;
    /** The file could not be read. */
    public static final int FileError = -3;
    /** The token carries no upload address. */
    public static final int InvalidToken = -5;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isNetworkBroken() {
        return statusCode == NetworkError;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
