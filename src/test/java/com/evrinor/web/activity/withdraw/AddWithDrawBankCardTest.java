/*
 * Drives the personal withdrawal-card form: AddWithDrawBankCardActivity is started with a holder
 * name and ID number, a card number is typed or scanned, and each tap on save moves the form one
 * step on. Save checks the number's length, then asks for province and city, then for the branch,
 * and once all are filled posts the card and finishes with RESULT_OK. Picker results are handed
 * back by hand with receiveResult, nested pickers innermost first, since Robolectric does not pass
 * results between activities on its own. The scan test fixes the OCR result through a static
 * setter and clears it in finally.
 */
package com.evrinor.web.activity.withdraw;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.evrinor.web.R;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.SelectServerCityAreasActivity;
import com.evrinor.web.activity.user.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** A personal withdrawal card: a short number is refused; a savings card with its area and branch, picked from the stand-in's catalogues, is saved to the shop; a scanned card fills the form only when it is a debit card. */
@RunWith(RobolectricTestRunner.class)
public class AddWithDrawBankCardTest {

    /**
     * Signed in before each test; the saved card is looked up on the server under this number.
     */
    private static final String MOBILE = "13800000073";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savingsCardWithAreaAndBranchIsSaved() {
        // The name and ID number passed to start become the holder the form shows.
        AddWithDrawBankCardActivity.start(Robolectric.buildActivity(AboutActivity.class).setup().get(), "张三", "110101199003070011");
        Activity form = Robolectric.buildActivity(AddWithDrawBankCardActivity.class,
                waitForStart(AddWithDrawBankCardActivity.class)).setup().get();
        assertEquals("张三", ((TextView) form.findViewById(R.id.tv_history_name)).getText().toString());
        ((EditText) form.findViewById(R.id.banknoView)).setText("6222");
        form.findViewById(R.id.saveBtn).performClick();
        // Four digits fall outside the 15 to 19 the toast asks for; the toast is read at once,
        // without waiting, so this check happens on the click itself.
        assertEquals("请输入15-19位有效卡号", ShadowToast.getTextOfLatestToast());

        // The lookup finds the bank, then the area and the branch are asked for in turn.
        ((EditText) form.findViewById(R.id.banknoView)).setText("6222021234567890");
        form.findViewById(R.id.saveBtn).performClick();
        // A valid 16-digit number triggers the bank lookup, which fills the bank name, and then
        // the province picker is started.
        Intent areaPick = waitForStart(SelectProvinceAreasActivity.class);
        assertEquals("中国工商银行", ((TextView) form.findViewById(R.id.bankNameView)).getText().toString());
        // province, then city, picked from the stand-in's region catalogue
        Activity provinces = Robolectric.buildActivity(SelectProvinceAreasActivity.class, areaPick).setup().get();
        pick(provinces, "浙江");
        Intent cityPick = waitForStart(SelectServerCityAreasActivity.class);
        Activity cities = Robolectric.buildActivity(SelectServerCityAreasActivity.class, cityPick).setup().get();
        pick(cities, "杭州");
        // Results go back inside out: the city to the province picker first, then the province
        // picker's own result to the form.
        shadowOf(provinces).receiveResult(cityPick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(form).receiveResult(areaPick, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        // The form shows province and city joined by one space.
        assertEquals("浙江 杭州", ((TextView) form.findViewById(R.id.selcityTxt)).getText().toString());
        // With bank and area set, save now asks for the branch.
        form.findViewById(R.id.saveBtn).performClick();
        Intent branchPick = waitForStart(SelectBranchBankActivity.class);
        Activity branches = Robolectric.buildActivity(SelectBranchBankActivity.class, branchPick).setup().get();
        pick(branches, "西湖支行");
        shadowOf(form).receiveResult(branchPick, Activity.RESULT_OK, shadowOf(branches).getResultIntent());

        // A third save, with nothing left to ask, posts the card and finishes the form.
        form.findViewById(R.id.saveBtn).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String card = server.records(MOBILE, "withdrawcard").get(0);
        // The stored record must hold the typed number, the number that comes with the picked
        // branch and the city with its 市 suffix; the record itself is the failure message.
        assertTrue(card, card.contains("\"AccountNo\":\"6222021234567890\"") && card.contains("102331000123") && card.contains("杭州市"));
    }

    @Test
    public void scannedCardFillsTheFormOnlyWhenItIsADebitCard() {
        AddWithDrawBankCardActivity.start(Robolectric.buildActivity(AboutActivity.class).setup().get(), "张三", "110101199003070011");
        Activity form = Robolectric.buildActivity(AddWithDrawBankCardActivity.class,
                waitForStart(AddWithDrawBankCardActivity.class)).setup().get();
        try {
            // setBankCardResult fixes what the next recognition returns, here a credit card.
            OCR.setBankCardResult(new BankCardResult("6228480012345678", BankCardResult.BankCardType.Credit, "中国农业银行"));
            scan(form);
            // A credit card is refused with a toast and the number field stays empty.
            assertEquals("卡类型有误，请确认是否为储蓄卡。", ShadowToast.getTextOfLatestToast());
            assertEquals("", ((EditText) form.findViewById(R.id.banknoView)).getText().toString());

            OCR.setBankCardResult(new BankCardResult("6228480012345678", BankCardResult.BankCardType.Debit, "中国农业银行"));
            scan(form);
            assertEquals("识别成功", ShadowToast.getTextOfLatestToast());
            // A debit card fills the field in groups of four: 6228480012345678 becomes 6228 4800
            // 1234 5678.
            assertEquals("6228 4800 1234 5678", ((EditText) form.findViewById(R.id.banknoView)).getText().toString());
        } finally {
            // Cleared in finally so a fixed result cannot carry into another test, even when an
            // assertion fails.
            OCR.setBankCardResult(null);
        }
    }

    /** Taps the scan row; the camera comes back with a photo that the OCR reads. */
    private static void scan(Activity form) {
        form.findViewById(R.id.ocr_bankcard_layout).performClick();
        // The scan row starts the camera for a result; the recorded intent is taken so the answer
        // can be matched to it.
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        // RESULT_OK with an empty Intent is enough for the form to go on to recognition.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Idling lets the recognition result reach the form before the caller checks the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the picker's list to load, then clicks the row showing the text (only it in the list). */
    private static void pick(Activity picker, String text) {
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Waits until the adapter holds rows, since the catalogue arrives after the picker is
        // created.
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The loop does not stop at a match, so every row containing the text is clicked; each
            // row view is built fresh by getView with no recycled view, and the position also
            // serves as the row id.
            if (containsText(list.getAdapter().getView(i, null, list), text)) list.performItemClick(null, i, i);
        }
    }
}
