/*
 * Follows a payment at a listed business through Robolectric screens against a BackendServer
 * started and signed in per test. It seeds one category, two shops (one open all day, one whose
 * hours start an hour from now) and one pay card. Control passes from the shop list to the detail
 * page, then to the cashier, then to its card picker and SMS-code dialog, with each next screen
 * built from the intent waitForStart returns. The dialogs are found under the empty fragment tag,
 * so each lookup reads whichever dialog currently holds that tag.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.backend.BackendServer;

/**
 * Paying at a listed business: a business of the list opens its detail, 买单 opens the
 * cashier for it (not outside the business's hours), paying before a pay card is picked is
 * refused, the card picked shows its quota at the business, which bounds the amount, and the
 * payment by SMS code is left unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessPayTest {

    /**
     * The account signed in by setUp, under which the shops and the card are stored and to which
     * the SMS code is sent.
     */
    private static final String MOBILE = "13800000132";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server before signIn, since signing in talks to it.
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listedBusinessOpensDetailThenCashier() {
        long hotpot = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "火锅", "ParentId", 0);
        // UseTime 00:00-24:00 keeps this business open at any hour. SingleQuota 5000, MinAmount 1
        // and DayNumber 3 are the limits that come back in the card's quota text and the amount
        // check.
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "老王火锅", "BusinessCategory", hotpot,
                "IsCanBuy", 1, "UseTime", "00:00-24:00", "ServiceScore", "4.8", "DetailImgList", "[]",
                "BCode", "B001", "PayChannelId", "301", "SingleQuota", 5000, "MinAmount", 1, "DayNumber", 3);
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
        // The hours run from one hour ahead to two hours ahead, so the current time always falls
        // outside them. At 14:20 the string is 15:20-16:20, and at 23:30 it is 00:30-01:30.
        String closed = hour.format(new Date(System.currentTimeMillis() + 3600000)) + "-" + hour.format(new Date(System.currentTimeMillis() + 7200000));
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "小李烧烤", "BusinessCategory", hotpot, "IsCanBuy", 1, "UseTime", closed);
        server.addRecord(MOBILE, "PayBankCard", "paybankcard", "BankCode", "ICBC", "BankName", "工商银行", "CardNo", "6222000055556666",
                "CardType", 1, "AccountName", "张三", "Mobile", MOBILE, "CVVStatus", 1);
        BusinessCategoryInfo category = new BusinessCategoryInfo();
        category.setId((int) hotpot);
        category.setCategoryName("火锅");
        // The category goes in as tag_data, and the list loads that category's two businesses.
        BusinessShopListActivity list = Robolectric.buildActivity(BusinessShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessShopListActivity.class).putExtra("tag_data", category)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);

        // a business outside its hours (the hour after next) does not open the cashier
        listView.getAdapter().getView(1, null, listView).performClick();
        Robolectric.buildActivity(BusinessShopDetailActivity.class, waitForStart(BusinessShopDetailActivity.class)).setup().get()
                .findViewById(R.id.buyBtn).performClick();
        // The toast quotes the same hours string, so an exact match shows that the closed hours
        // are what refused the cashier.
        waitFor(() -> ("商户营业时间为" + closed).equals(ShadowToast.getTextOfLatestToast()));
        listView.getAdapter().getView(0, null, listView).performClick();

        BusinessShopDetailActivity detail = Robolectric.buildActivity(BusinessShopDetailActivity.class,
                waitForStart(BusinessShopDetailActivity.class)).setup().get();
        assertEquals("老王火锅", ((TextView) detail.findViewById(R.id.shopNameView)).getText().toString());
        detail.findViewById(R.id.buyBtn).performClick();

        BuyBusinessShopActivity cashier = Robolectric.buildActivity(BuyBusinessShopActivity.class,
                waitForStart(BuyBusinessShopActivity.class)).setup().get();
        assertEquals("老王火锅", ((TextView) cashier.findViewById(R.id.tv_username)).getText().toString());
        cashier.findViewById(R.id.btn_commit).performClick();
        // Committing before a card is chosen raises a dialog asking for a pay card. It is
        // dismissed so later checks of the latest dialog see a new one.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择支付卡"));
        ShadowDialog.getLatestDialog().dismiss();

        // the card picked, its quota at this business is shown and bounds the amount
        cashier.findViewById(R.id.select_channel_layout).performClick();
        // The picker is added under the empty tag, and its view must exist before the card list
        // inside it can be found.
        waitFor(() -> cashier.getSupportFragmentManager().findFragmentByTag("") instanceof SelectMenuFrgmentDialog
                && cashier.getSupportFragmentManager().findFragmentByTag("").getView() != null);
        ListView cards = (ListView) cashier.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.lv_bankcardlist);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        // Picks the single card by position 0, with no row view passed in.
        cards.performItemClick(null, 0, 0);
        TextView channel = (TextView) cashier.findViewById(R.id.tv_select_channel_info);
        waitFor(() -> channel.getText().toString().startsWith("工商银行/尾号666/张三"));
        // The quota text comes from the business's limits: SingleQuota 5000 becomes 5000.00, and
        // DayNumber 3 becomes the payments left today.
        assertTrue(channel.getText().toString().endsWith("单笔限额5000.00元，今日还可支付3笔"));
        EditText amount = (EditText) cashier.findViewById(R.id.et_amount);
        amount.setText("12000");
        // 12000 is above the 5000 single limit, so the field does not keep it and reads empty.
        assertEquals("", amount.getText().toString());

        // paid with the SMS code: the card payment does not complete here
        amount.setText("120");
        cashier.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> cashier.getSupportFragmentManager().findFragmentByTag("") instanceof TakeMoneyInputDialog);
        View pay = cashier.getSupportFragmentManager().findFragmentByTag("").getView();
        pay.findViewById(R.id.takeValidateCodeTxt).performClick();
        // The server records the code once it has been requested, and it is typed in below.
        waitFor(() -> server.smsCode(MOBILE) != null);
        ((EditText) pay.findViewById(R.id.VcodeTxt)).setText(server.smsCode(MOBILE));
        pay.findViewById(R.id.upCodeBtn).performClick();
        // After submitting the code, the test waits for a showing dialog reporting the payment as
        // not completed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付未完成"));
    }
}
