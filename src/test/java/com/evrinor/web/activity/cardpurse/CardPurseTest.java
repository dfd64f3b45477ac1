/*
 * Signs in one user against a local backend and walks through the card purse screens: adding a
 * bank account from pasted text, adding receipt codes from a scanned link, and renaming and
 * deleting a saved code. After every start, the next screen is built from the intent waitForStart
 * returns, because Robolectric records started activities without running them. Results are
 * checked both on screen and in the backend's cardpurse records. One test stops the backend
 * partway through to check the failure toast.
 */
package com.evrinor.web.activity.cardpurse;

import static com.evrinor.web.AppTestSupport.containsText;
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
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The card purse: from its empty list a personal bank account is added by pasting its details
 * (an empty paste is refused), the backend reads them into the form, and the saved account is
 * listed and opens its detail with its bank; a scanned receipt code the backend knows is named
 * and saved with its poster (an unknown one is refused); a saved aggregate code is renamed, then
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPurseTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000032");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pastedBankAccountIsAddedListedAndShown() {
        CardPurseListActivity list = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.viewFlipper);
        // Waiting for child 1 means the load ended with nothing saved; the empty view's click then
        // offers the personal account choice.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        list.findViewById(R.id.nullDataClickView).performClick();
        list.findViewById(R.id.personTypeView).performClick();
        CardPurseAddBankCardActivity add = Robolectric.buildActivity(CardPurseAddBankCardActivity.class,
                waitForStart(CardPurseAddBankCardActivity.class)).setup().get();
        // This add button is driven by touch events rather than clicks; see touch.
        View submit = add.findViewById(R.id.addView);

        // An empty paste is refused with the format toast.
        touch(submit);
        assertEquals("请按格式填写银行信息", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.contentView)).setText("张三\n6222021234567890\n中国工商银行城东支行");
        // The pasted lines are name, card number and branch; this touch sends them off, and the
        // backend's reading fills the detail form.
        touch(submit);
        waitFor(() -> add.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
        assertEquals("张三", ((EditText) add.findViewById(R.id.personNameView)).getText().toString());
        // The bank view shows the bank's name without the branch part of the pasted line.
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.personBankNameView)).getText().toString());
        // A third touch on the same button, now with the form filled, saves and closes the screen.
        touch(submit);
        waitFor(add::isFinishing);

        CardPurseListActivity again = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) again.findViewById(R.id.lv_recycelerview);
        // Both counts must be 1: the adapter count shows the data loaded, and the child count
        // shows the row was laid out for reading.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // The subtitle is the holder's name followed by the card number's last three digits:
        // ...890 becomes (*890).
        assertEquals("张三(*890)", ((TextView) row.findViewById(R.id.subTitleView)).getText().toString());
        row.performClick();
        CardPurseBankCardInfoActivity info = Robolectric.buildActivity(CardPurseBankCardInfoActivity.class,
                waitForStart(CardPurseBankCardInfoActivity.class)).setup().get();
        final TextView cardNo = (TextView) info.findViewById(R.id.cardNoView);
        // The detail screen fills the card number after it opens, so the test waits for the text.
        waitFor(() -> "6222021234567890".equals(cardNo.getText().toString()));
        assertEquals("中国工商银行", ((TextView) info.findViewById(R.id.openingBankView)).getText().toString());
    }

    @Test
    public void scannedReceiptCodeIsAnalysedNamedAndSaved() {
        CardPurseListActivity list = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        // analyze is started from the list activity; a link the backend does not recognise ends in
        // this dialog instead of a new screen.
        CardPurseQrCodeScanInfoActivity.analyze(list, "https://example.com/pay/1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前暂不支持此二维码,请更换后重试"));

        // This link is one the backend recognises as a personal code, so the scan info screen
        // opens.
        CardPurseQrCodeScanInfoActivity.analyze(list, "https://qr.alipay.com/fkx12345");
        CardPurseQrCodeScanInfoActivity scanned = Robolectric.buildActivity(CardPurseQrCodeScanInfoActivity.class,
                waitForStart(CardPurseQrCodeScanInfoActivity.class)).setup().get();
        assertEquals("个人收款码", ((TextView) scanned.findViewById(R.id.typeView)).getText().toString());
        assertEquals("支付宝", ((TextView) scanned.findViewById(R.id.brandView)).getText().toString());
        scanned.findViewById(R.id.addView).performClick();
        // Adding without a payee name only shows a toast.
        assertEquals("请输入收款人", ShadowToast.getTextOfLatestToast());
        ((EditText) scanned.findViewById(R.id.merchantNameView)).setText("李四");
        scanned.findViewById(R.id.addView).performClick();
        waitFor(scanned::isFinishing);
        String card = server.records("13800000032", "cardpurse").get(0);
        // The saved record holds the payee, the brand and a path under /files/, where the uploaded
        // poster image is kept.
        assertTrue(card, card.contains("\"MerchantName\":\"李四\"") && card.contains("\"Brand\":\"支付宝\"") && card.contains("/files/"));
    }

    @Test
    public void addingTellsWhenTheTemplateCannotBeLoaded() {
        CardPurseListActivity list = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        CardPurseQrCodeScanInfoActivity.analyze(list, "https://qr.alipay.com/fkx12345");
        CardPurseQrCodeScanInfoActivity scanned = Robolectric.buildActivity(CardPurseQrCodeScanInfoActivity.class,
                waitForStart(CardPurseQrCodeScanInfoActivity.class)).setup().get();
        ((EditText) scanned.findViewById(R.id.merchantNameView)).setText("李四");
        // Stopping the backend after the screen has loaded makes the add step's template load
        // fail.
        server.stop();
        scanned.findViewById(R.id.addView).performClick();
        waitFor(() -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedAggregateCodeIsRenamedThenDeleted() {
        // Scanned from the list's add dialog, the code the backend knows as aggregate is saved under a name.
        CardPurseListActivity list = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        // With nothing saved, the empty view opens the add choice, and its code entry is looked up
        // through the list's window.
        list.findViewById(R.id.nullDataClickView).performClick();
        list.getWindow().getDecorView().findViewById(R.id.qrCodeView).performClick();
        // The scanner is started for a result, so the started intent is read from the for-result
        // queue.
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        // Answering with RESULT_OK and a capture extra plays the scanner's part.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("capture", "https://qr.95516.com/00010000/62000123"));
        CardPurseQrCodeScanInfoActivity scanned = Robolectric.buildActivity(CardPurseQrCodeScanInfoActivity.class,
                waitForStart(CardPurseQrCodeScanInfoActivity.class)).setup().get();
        // The backend recognises this link as an aggregate code.
        assertEquals("聚合收款码", ((TextView) scanned.findViewById(R.id.typeView)).getText().toString());
        ((EditText) scanned.findViewById(R.id.merchantNameView)).setText("王五小店");
        scanned.findViewById(R.id.addView).performClick();
        waitFor(scanned::isFinishing);

        CardPurseListActivity again = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) again.findViewById(R.id.lv_recycelerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        CardPurseQrCodeDetailActivity detail = Robolectric.buildActivity(CardPurseQrCodeDetailActivity.class,
                waitForStart(CardPurseQrCodeDetailActivity.class)).setup().get();
        // renaming redraws the code's poster under the new name, uploads it and saves both
        detail.findViewById(R.id.editView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rename dialog is a DialogFragment, reached as the detail screen's first fragment and
        // then through its Dialog.
        Dialog edit = ((DialogFragment) detail.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((EditText) edit.findViewById(R.id.nameView)).setText("王五便利店");
        edit.findViewById(R.id.positive).performClick();
        final TextView name = (TextView) detail.findViewById(R.id.merchantNameView);
        // The name is waited for before the record is checked, so the rename has been stored by
        // then.
        waitFor(() -> name.getText().toString().equals("王五便利店"));
        assertTrue(server.records("13800000032", "cardpurse").get(0).contains("\"MerchantName\":\"王五便利店\""));

        detail.findViewById(R.id.delView).performClick();
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(detail::isFinishing);
        // After the delete, the user has no cardpurse records left.
        assertTrue(server.records("13800000032", "cardpurse").isEmpty());
    }

    /**
     * Dispatches a single ACTION_DOWN at the view's origin, with no ACTION_UP; the tests use it
     * where the add button reacts to touch rather than to performClick.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
