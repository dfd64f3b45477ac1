// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves.
// There is no recognition service here: a request answers onError, unless a test has set what the
// image shows (setBankCardResult / setIDCardResult). Answers are posted to the main thread.
package com.baidu.ocr.sdk;

import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final OCR instance = new OCR();
    private static BankCardResult bankCardResult;
    private static IDCardResult idCardResult;

    public static OCR getInstance() {
        return instance;
    }

    /** For tests: what the next bank card images are read as (null: nothing recognised). */
    public static void setBankCardResult(BankCardResult result) {
        bankCardResult = result;
    }

    /** For tests: what the next ID card images are read as (null: nothing recognised). */
    public static void setIDCardResult(IDCardResult result) {
        idCardResult = result;
    }

    /**
     * Params and image file go unread in this stub; the Baidu SDK sends the image for recognition.
     */
    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        answer(bankCardResult, listener);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answer(idCardResult, listener);
    }

    private static <T> void answer(final T result, final OnResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onResult(result);
                } else {
                    listener.onError(new OCRError("nothing recognised"));
                }
            }
        });
    }
}
