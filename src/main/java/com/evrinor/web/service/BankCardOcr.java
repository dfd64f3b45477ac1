/*
 * Runs bank card recognition on an image file through the Baidu OCR SDK singleton and reports a
 * single text message back through OcrCallback.
 */
package com.evrinor.web.service;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

public class BankCardOcr {

    /**
     * Success and failure both end in the same onResult call: success passes three lines labelled
     * card number, card type (the enum name) and issuing bank, while failure passes the SDK's
     * error message, so callers can tell them apart only by content.
     */
    public static void recognize(String filePath, final OcrCallback callback) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                String str = String.format("卡号：%s\n类型：%s\n发卡行：%s",
                        result.getBankCardNumber(), result.getBankCardType().name(), result.getBankName());
                callback.onResult(str);
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public interface OcrCallback {
        void onResult(String msg);
    }
}
