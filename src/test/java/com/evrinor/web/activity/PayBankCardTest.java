/*
 * Covers adding, listing and unbinding a pay card through the account centre, plus a blank ID-scan
 * result. Before each test the account is signed in and bound to a name and ID number through the
 * API class. That step has to come after signIn, and the add screen's label relies on the bound
 * name. Each screen is built from the intent the previous one started, so a test follows the
 * user's path screen by screen. The SMS code is read back from the server so the test can type
 * both a wrong code and the right one.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.dh.dialog.BankCardConfirmDialog;
import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.activity.user.UserCenterActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Pay bank cards from the account centre: add a card with the SMS code, see it listed, open and unbind it. */
@RunWith(RobolectricTestRunner.class)
public class PayBankCardTest {

    /**
     * Account used to sign in, to bind the ID, to fill the card's mobile field and to look up SMS
     * codes and card records.
     */
    private static final String MOBILE = "13800000071";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        // Binds the holder name shown later in the add screen label and in the detail title.
        new AppUserApiImpl().bindAccount("张三", "110101199003070011");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardAddedWithTheSmsCodeIsListedThenUnbound() {
        // The About screen only serves as a starting context for the user centre intent.
        UserCenterActivity.start(Robolectric.buildActivity(AboutActivity.class).setup().get());
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class, waitForStart(UserCenterActivity.class)).setup().get();
        centre.findViewById(R.id.paycardlist_layout).performClick();
        Activity list = Robolectric.buildActivity(PayBankListActivity.class, waitForStart(PayBankListActivity.class)).setup().get();
        ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.viewflipper);
        // With no cards bound yet, the list screen settles on flipper child 3. Later it settles on
        // child 2, where the list view is read.
        waitFor(() -> flipper.getDisplayedChild() == 3);

        list.findViewById(R.id.addPayBankBtn).performClick();
        Activity add = Robolectric.buildActivity(AddPayBankCardActivity.class, waitForStart(AddPayBankCardActivity.class)).setup().get();
        assertEquals("请添加张三名下银行卡", ((TextView) add.findViewById(R.id.userLabelView)).getText().toString());
        ((EditText) add.findViewById(R.id.banknoView)).setText("6222021234567890");
        ((EditText) add.findViewById(R.id.mobileView)).setText("1380000");
        ((EditText) add.findViewById(R.id.checkCodeView)).setText("123");
        // The seven-digit mobile is refused with a toast before any request, so the card is not
        // looked up yet.
        add.findViewById(R.id.mMenuButton).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());

        // The bank lookup and the add request (which sends the SMS code), then the code confirms the card.
        ((EditText) add.findViewById(R.id.mobileView)).setText(MOBILE);
        add.findViewById(R.id.mMenuButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the bank, the card type and the last four digits of
        // 6222021234567890 found by the lookup.
        assertTrue(AppTestSupport.containsText(confirm.findViewById(R.id.cardInfoView), "中国工商银行 信用卡 尾号7890"));
        String code = server.smsCode(MOBILE);
        ((EditText) confirm.findViewById(R.id.VcodeTxt)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        confirm.findViewById(R.id.upCodeBtn).performClick();
        TextView warning = (TextView) confirm.findViewById(R.id.warningtxt);
        // The wrong code leaves the dialog open and writes its message into the warning text once
        // the server replies.
        waitFor(() -> warning.getText().length() > 0);
        assertEquals("验证码错误", warning.getText().toString());
        ((EditText) confirm.findViewById(R.id.VcodeTxt)).setText(code);
        confirm.findViewById(R.id.upCodeBtn).performClick();
        waitFor(add::isFinishing);
        // A correct code finishes the add screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // A new list activity is built from the first list's intent, so the cards are fetched
        // again and now include the added one.
        Activity cards = Robolectric.buildActivity(PayBankListActivity.class, list.getIntent()).setup().get();
        ViewFlipper cardsFlipper = (ViewFlipper) cards.findViewById(R.id.viewflipper);
        waitFor(() -> cardsFlipper.getDisplayedChild() == 2);
        ListView listView = (ListView) cards.findViewById(R.id.list_view);
        assertEquals(1, listView.getAdapter().getCount());
        // The list row shows the card type and the last four digits, unlike the three-digit tail
        // used on the buy screen.
        assertTrue(AppTestSupport.containsText(listView.getAdapter().getView(0, null, listView), "信用卡 | 尾号7890"));

        listView.performItemClick(null, 0, 0);
        Activity detail = Robolectric.buildActivity(PayBankCardDetailActivity.class, waitForStart(PayBankCardDetailActivity.class)).setup().get();
        assertEquals("中国工商银行(张三)", ((TextView) detail.findViewById(R.id.bankNameView)).getText().toString());
        detail.findViewById(R.id.unbindBtn).performClick();
        // Unbinding goes through a confirm dialog; only its OK button sends the request, after
        // which the detail screen finishes and no card record is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(detail::isFinishing);
        assertTrue(server.records(MOBILE, "paybankcard").isEmpty());
    }

    @Test
    public void idCardScanWithoutContentTypeLeavesNoLoadingDialog() {
        // Only the holder name is set, enough to open the add screen straight from its extra
        // without the centre and list screens.
        UserDetailInfo user = new UserDetailInfo();
        user.setIDName("张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayBankCardActivity.class);
        intent.putExtra("tag_data", user);
        AddPayBankCardActivity add = Robolectric.buildActivity(AddPayBankCardActivity.class, intent).setup().get();
        // The result intent carries no data or type, so handling it must not leave a loading
        // dialog on screen; a dialog that exists but is not showing also passes.
        add.onActivityResult(102, Activity.RESULT_OK, new Intent());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }
}
