package com.evrinor.web.activity.ipay;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Quick-pay binding of a credit card whose CVV2 is not on record: expiry and CVV2 are asked before
 * the SMS code is sent; a wrong code is refused, the right one binds the card.
 */
@RunWith(RobolectricTestRunner.class)
public class IpayBindCardTest {

    private static final String MOBILE = "13800000131";

    @Test
    public void expiryAndCvvFirstThenCodeBindsCard() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, MOBILE);
            PayBankCardInfo card = new PayBankCardInfo();
            card.setId(7);
            card.setBankCode("ICBC");
            card.setCardNo("6222000011112222");
            card.setCardType(2);
            card.setAccountName("张三");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpayBindCardActivity.class).putExtra("tag_data_paybankcard", card);
            IpayBindCardActivity screen = Robolectric.buildActivity(IpayBindCardActivity.class, intent).setup().get();
            assertEquals("222", ((TextView) screen.findViewById(R.id.bankCardNoView)).getText().toString());

            View resend = screen.findViewById(R.id.re_send_btn);
            resend.performClick();
            assertEquals("请输入4位有效期", ShadowToast.getTextOfLatestToast());

            TextView expiry = (TextView) screen.findViewById(R.id.validateView);
            expiry.performClick();
            click(screen.getWindow().getDecorView(), "确定");
            assertTrue(expiry.getText().toString().matches("\\d\\d/\\d\\d"));
            ((TextView) screen.findViewById(R.id.cvvView)).setText("123");
            resend.performClick();
            waitFor(() -> !resend.isEnabled());

            TextView code = (TextView) screen.findViewById(R.id.VcodeTxt);
            code.setText("abcd");
            screen.findViewById(R.id.bindBtn).performClick();
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            code.setText(server.smsCode(MOBILE));
            screen.findViewById(R.id.bindBtn).performClick();
            waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            server.stop();
        }
    }

    /** Clicks the first TextView showing exactly this text. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
