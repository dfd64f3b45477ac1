/*
 * Base for payment screens. A subclass posts a message with what set to 1 and the payment result
 * map to resultHandler. On success the hook runs, RESULT_OK is set and the screen closes; on
 * failure only the failure hook runs and the screen stays open. Both hooks show a toast unless
 * overridden.
 */
package com.evrinor.web.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.PayResult.PayResult;

import java.util.Map;

public class AlipayBaseActivity extends BaseActivity {
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity.
     */
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        onPayFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void onPaySuccess() {
        MessageUtil.showShortToast(this, "支付成功");
    }

    protected void onPayFailure() {
        MessageUtil.showShortToast(this, "支付失败");
    }
}
