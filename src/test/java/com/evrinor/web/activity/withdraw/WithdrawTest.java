/*
 * Takes the withdrawal flow from channel list to result screen against a backend server seeded in
 * setUp with one channel for the signed-in account. A test binds an identity and adds a card
 * through the API classes, refreshes the shop info WebApplication holds from the server, then
 * opens the channel list, taps the channel's button and types six-digit passwords into the
 * TakeMoneyInputDialog fragment. CashBalance is held in hundredths and shown with two decimals, so
 * each accepted withdrawal lowers the channel record by the amount times 100. The shop info is
 * refreshed again after a password is set, before the channel is tapped a second time. The tests
 * idle the main looper for 200 ms before looking up a dialog fragment.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.TakeMoneyListActivity;
import com.evrinor.web.activity.TakeMoneySelActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WithdrawalsResultActivity;
import com.evrinor.web.activity.bonus.BonusListActivity;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.PwdInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Withdrawing from a channel: the bonus list's withdraw button lists the channels with their
 * balances; a first withdrawal password opens the withdrawal to the shop's card, in the name of the
 * checked identity; an amount over the balance or a wrong withdrawal password takes nothing out, the
 * right password withdraws and shows the result with the card; once a password is set, the channel
 * checks the card and opens the withdrawal to it, which asks for that password. A first withdrawal
 * password is refused when too simple and must be typed twice alike; a shop without a card is then
 * asked to add one. A forgotten withdrawal password asks for an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private static final String MOBILE = "13800000031";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        UserDetailInfo user = signIn(server, MOBILE);
        user.setMerchantType(1);
        // One channel, id 301, with a CashBalance of 50000, which the channel list shows as
        // 500.00.
        server.addRecord(MOBILE, "withdraw", "withdrawchannel", "ChannelId", 301, "ChannelLabel", "UNION", "ChannelType", "T1",
                "CashType", 1, "CashBalance", 50000, "CashTitle", "银联T1", "ButtonText", "提现");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withdrawFromChannelChecksBalanceAndPassword() throws Exception {
        // After the ID check, a settlement card as the add-card form posts it: no holder name.
        new AppUserApiImpl().bindAccount("张三", "110101199003070011");
        // The card is posted with no holder name, so the name shown later comes from the identity
        // bound just before.
        new WithdrawCardApi().addCard("" + WebApplication.getInstance().getUserInfo().getShopId(), "6222021234567890", null,
                "中国工商银行", "ICBC", "中国工商银行杭州西湖支行", "浙江省", "杭州市", null, "102331000123", null);
        // WebApplication's shop info is replaced by a copy fetched from the server with the stored
        // token's user id, so the screens below work from the shop as the server now has it.
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
        BonusListActivity bonus = Robolectric.buildActivity(BonusListActivity.class).setup().get();
        bonus.findViewById(R.id.takeMoneyView).performClick();
        Intent sel = waitForStart(TakeMoneySelActivity.class);
        TakeMoneySelActivity selActivity = Robolectric.buildActivity(TakeMoneySelActivity.class, sel).setup().get();
        // 50000 hundredths shows as 500.00, the total over the one seeded channel.
        assertEquals("500.00", ((TextView) selActivity.findViewById(R.id.totalMoneyView)).getText().toString());
        ListView channels = (ListView) selActivity.findViewById(R.id.list_view);
        assertEquals(1, channels.getAdapter().getCount());

        // The channel asks for a first withdrawal password, then opens the withdrawal to the shop's card.
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.profitBtn).performClick();
        // The password dialog is a fragment found by its tag once the looper has run for 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PwdInputView first = (PwdInputView) ((TakeMoneyInputDialog) selActivity.getSupportFragmentManager()
                .findFragmentByTag("TakeMoneyInputDialog")).getView().findViewById(R.id.pwdInputView);
        // A first password is typed twice, entry then confirmation; the matching pair sets it and
        // the withdrawal screen opens.
        first.setText("258369");
        first.setText("258369");
        TakeMoneyActivity take = Robolectric.buildActivity(TakeMoneyActivity.class, waitForStart(TakeMoneyActivity.class)).setup().get();
        // The holder is the bound name masked after its first character, and the card shows its
        // last three digits: 6222021234567890 gives 890.
        assertEquals("张* (尾号890)", ((TextView) take.findViewById(R.id.bankCardNoView)).getText().toString());
        EditText amount = (EditText) take.findViewById(R.id.applyMoneyView);

        // 600 is over the 500.00 balance, so a dialog refuses the save before any password is
        // asked for.
        amount.setText("600");
        take.findViewById(R.id.saveBtn).performClick();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转出金额超额"));
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("120.5");
        typePassword(take, "147258");
        // The wrong-password dialog is polled for; the balance check below shows this attempt took
        // nothing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现密码错误"));
        ShadowDialog.getLatestDialog().dismiss();

        typePassword(take, "258369");
        Intent result = waitForStart(WithdrawalsResultActivity.class);
        WithdrawalsResultActivity resultActivity = Robolectric.buildActivity(WithdrawalsResultActivity.class, result).setup().get();
        // 120.5 is shown as 120.50.
        assertEquals("120.50", ((TextView) resultActivity.findViewById(R.id.tv_amount)).getText().toString());
        // The result names the bank with the card's last four digits, 7890, where the withdrawal
        // screen shows three.
        assertEquals("中国工商银行(尾号7890)", ((TextView) resultActivity.findViewById(R.id.tv_arrivebank)).getText().toString());
        // paid in one sum: no word of several
        assertEquals(View.GONE, resultActivity.findViewById(R.id.alert_layout).getVisibility());
        // 50000 - 12050 = 37950: the withdrawal of 120.50 was taken once and the wrong-password
        // attempt took nothing.
        assertTrue(server.records(MOBILE, "withdraw").toString().contains("\"CashBalance\":37950"));
        // and it is listed among the withdrawal orders
        TakeMoneyListActivity.start(resultActivity, 0);
        Activity orders = Robolectric.buildActivity(TakeMoneyListActivity.class, waitForStart(TakeMoneyListActivity.class)).setup().get();
        ListView rows = (ListView) orders.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The order list fills after its own request, so the adapter is polled until it exists and
        // holds the one order.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(containsText(rows.getAdapter().getView(0, null, rows), "120.50"));

        // with the password set, the channel checks the card, which passes, and opens the withdrawal
        // to it, which asks for the password already set
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
        // With the refreshed shop info, the channel button now leads to the withdrawal screen with
        // no first-password dialog.
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.profitBtn).performClick();
        TakeMoneyActivity again = Robolectric.buildActivity(TakeMoneyActivity.class, waitForStart(TakeMoneyActivity.class)).setup().get();
        assertEquals("张* (尾号890)", ((TextView) again.findViewById(R.id.bankCardNoView)).getText().toString());
        ((EditText) again.findViewById(R.id.applyMoneyView)).setText("30");
        // Here too a wrong password is refused before the right one is typed.
        typePassword(again, "147258");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现密码错误"));
        ShadowDialog.getLatestDialog().dismiss();
        typePassword(again, "258369");
        Intent second = waitForStart(WithdrawalsResultActivity.class);
        assertEquals("30.00", ((TextView) Robolectric.buildActivity(WithdrawalsResultActivity.class, second).setup().get().findViewById(R.id.tv_amount)).getText().toString());
        // 37950 - 3000 = 34950, the second withdrawal of 30.00.
        assertTrue(server.records(MOBILE, "withdraw").toString().contains("\"CashBalance\":34950"));
    }

    @Test
    public void firstWithdrawalPasswordMustBeSafeAndTypedTwice() throws Exception {
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
        // The channel list is opened directly with the channels from the API, not through the
        // bonus list.
        Intent sel = new Intent(RuntimeEnvironment.getApplication(), TakeMoneySelActivity.class)
                .putExtra("tag_data", new ApiServiceImpl().getWithdrawChannels().getData());
        TakeMoneySelActivity selActivity = Robolectric.buildActivity(TakeMoneySelActivity.class, sel).setup().get();
        ListView channels = (ListView) selActivity.findViewById(R.id.list_view);
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.profitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View dialog = ((TakeMoneyInputDialog) selActivity.getSupportFragmentManager().findFragmentByTag("TakeMoneyInputDialog")).getView();
        PwdInputView password = (PwdInputView) dialog.findViewById(R.id.pwdInputView);
        TextView warning = (TextView) dialog.findViewById(R.id.warningtxt);

        password.setText("123456");
        // 123456 is refused as too simple on the first entry, before any confirmation.
        assertEquals("密码过于简单", warning.getText().toString());
        password.setText("258369");
        password.setText("147258");
        // 258369 then 147258 do not match, so the pair is refused and the next two entries start a
        // new pair.
        assertEquals("两次密码不一致", warning.getText().toString());
        password.setText("258369");
        password.setText("258369");
        // set, the withdrawal asks for a settlement card first: the shop has none
        waitForStart(AddBankCardActivity.class);
        // so does the card check the channel runs once the shop is known to have a password
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
        // After the refresh the second tap leads to the card form as well, since the shop still
        // has no card.
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.profitBtn).performClick();
        waitForStart(AddBankCardActivity.class);
    }

    @Test
    public void forgottenWithdrawalPasswordAsksForAnSmsCode() throws Exception {
        new AppUserApiImpl().bindAccount("张三", "110101199003070011");
        String shopId = "" + WebApplication.getInstance().getUserInfo().getShopId();
        new WithdrawCardApi().addCard(shopId, "6222021234567890", null,
                "中国工商银行", "ICBC", "中国工商银行杭州西湖支行", "浙江省", "杭州市", null, "102331000123", null);
        // The withdrawal screen is started directly with the default card and the first channel,
        // skipping the channel list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeMoneyActivity.class)
                .putExtra("tag_data", new WithdrawCardApi().getDefaultCard(shopId).getData())
                .putExtra("tag_channeldata", new ApiServiceImpl().getWithdrawChannels().getData().get(0));
        TakeMoneyActivity take = Robolectric.buildActivity(TakeMoneyActivity.class, intent).setup().get();
        ((EditText) take.findViewById(R.id.applyMoneyView)).setText("30");
        // Saving an amount opens the password dialog.
        take.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View dialog = ((TakeMoneyInputDialog) take.getSupportFragmentManager().findFragmentByTag("")).getView();

        dialog.findViewById(R.id.resetPwdTxt).performClick();
        assertEquals(1, ((ViewFlipper) dialog.findViewById(R.id.viewflipper)).getDisplayedChild());
        // The reset flips the dialog to its second child and shows where the SMS went: 13800000031
        // becomes 138*****031, the first three and last three digits kept.
        assertEquals("已发送至手机138*****031", ((TextView) dialog.findViewById(R.id.msgtxt)).getText().toString());
    }

    /** Saves the amount, then types the six digits into the password dialog that opens. */
    private void typePassword(TakeMoneyActivity take, String password) {
        // Saving the amount opens the password dialog that the loop below looks for.
        take.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TakeMoneyInputDialog dialog = null;
        List<Fragment> fragments = take.getSupportFragmentManager().getFragments();
        // Only a TakeMoneyInputDialog whose Dialog is showing is taken, so one from an earlier
        // attempt that no longer shows is passed over; if several show, the last in the list wins.
        for (Fragment f : fragments) {
            if (f instanceof TakeMoneyInputDialog && ((DialogFragment) f).getDialog().isShowing()) dialog = (TakeMoneyInputDialog) f;
        }
        ((PwdInputView) dialog.getView().findViewById(R.id.pwdInputView)).setText(password);
    }
}
