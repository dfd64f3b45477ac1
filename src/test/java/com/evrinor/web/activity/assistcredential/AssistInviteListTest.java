/*
 * Drives the assist-credential screens through Robolectric against a BackendServer that each test
 * starts and signs into as MOBILE. Records are either seeded with addRecord or created through the
 * app's own API classes and button clicks. Each test then polls with waitFor until the lists or
 * texts settle, and reads back what the server stored with records. Two tests act as a second
 * account for a while by swapping the stored token, and they restore the saved token (and user
 * info) before opening screens as MOBILE again. Scanner results are handed back to the list by
 * hand with receiveResult.
 */
package com.evrinor.web.activity.assistcredential;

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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.backend.BackendServer;

/**
 * Assisting others with credentials against the backend stand-in: the assist invitations
 * the account has are listed with their names; a helper asks a scanned account and lists the request
 * with its time, and a customer agrees to a helper's request; a customer's invite code scanned from the
 * list is offered assistance, which is asked; a helper's invitation is listed for the account it names,
 * which accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistInviteListTest {

    /**
     * The account signed in by setUp. Records are seeded under it, and the offer test expects this
     * number as the stored HelperName, so the helper's name there is its mobile.
     */
    private static final String MOBILE = "13800000079";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // signIn needs the running server, so the server is started first; every test gets a fresh
        // server and a fresh sign-in.
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        // Stopping the server here keeps one test's server and records from outliving it.
        server.stop();
    }

    @Test
    public void invitationsAreListed() {
        // Both invitations use Status 0. The wait below asks for at least two rows and both names,
        // so row order and any extra rows are not checked.
        server.addRecord(MOBILE, "assistincredential", "invite", "Name", "张记小吃", "ATime", "2026-12-01 10:00:00", "Status", 0);
        server.addRecord(MOBILE, "assistincredential", "invite", "Name", "李家面馆", "ATime", "2026-12-02 10:00:00", "Status", 0);
        // setup() takes the activity through create, start and resume, so the list's load has
        // begun by the time it returns.
        final AssistInviteListActivity screen = Robolectric.buildActivity(AssistInviteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteListActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // The load is asynchronous and the adapter can still be null at first, so the test polls
        // instead of asserting once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && containsText(list, "张记小吃") && containsText(list, "李家面馆"));
    }

    @Test
    public void customerAgreesToAnAssistRequest() {
        // addRecord returns the new record's id. It is copied into the Account so that the agree
        // action targets this stored request.
        long id = server.addRecord(MOBILE, "assistincredential", "assistincredential", "HelperAccountId", 9001, "HelperName", "王五", "Status", 0);
        // the request as the message list's lookup hands it on
        Account request = new Account();
        request.setId((int) id);
        request.setHelperAccountId(9001);
        request.setHelperName("王五");
        AssistAccountActivity screen = Robolectric.buildActivity(AssistAccountActivity.class,
                AssistAccountActivity.createIntent(RuntimeEnvironment.getApplication(), request, true)).setup().get();
        TextView content = (TextView) screen.findViewById(R.id.contentView);
        TextView button = (TextView) screen.findViewById(R.id.btnView);
        // Before any click, the content names the helper given by setHelperName.
        assertEquals("王五请求协助您进行企业认证", content.getText().toString());
        button.performClick();
        // The button text only changes once the agree call has answered, so waiting on it also
        // orders the content check after the reply.
        waitFor(() -> "完成".equals(button.getText().toString()));
        assertEquals("已同意示例平台的协助认证请求", content.getText().toString());
    }

    @Test
    public void helperAsksAScannedAccountThenListsTheRequest() throws Exception {
        // the customer signs up on its own phone
        new HttpApiClient().sendVerifyCode("13800000080", "1");
        // The second number registers with the SMS code the server recorded for it, and getReg()
        // yields its token, which carries the account id used next.
        Token customer = new AppUserApiImpl().loginOrRegister("13800000080", server.smsCode("13800000080"), null, null, null).getData().getReg();
        // the account its code names, as the scan's lookup hands it on: no assist request yet (id 0)
        Account scanned = new AssistInCredentialApiImpl().getAccount(Integer.parseInt(customer.getAccountId())).getData();
        // An id of 0 means no assist request exists yet, which is why the button below offers to
        // start one.
        assertEquals(0, scanned.getId());
        AssistAccountActivity screen = Robolectric.buildActivity(AssistAccountActivity.class,
                AssistAccountActivity.createIntent(RuntimeEnvironment.getApplication(), scanned, true)).setup().get();
        assertEquals("发起协助认证", ((TextView) screen.findViewById(R.id.btnView)).getText().toString());
        screen.findViewById(R.id.btnView).performClick();
        // The screen finishes after the request is sent, and the list is opened only after that.
        waitFor(screen::isFinishing);

        // back on the invitations list: the request shows the account asked, when, and that it waits
        final AssistInviteListActivity list = Robolectric.buildActivity(AssistInviteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteListActivity.class)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        // Exactly two rows are expected here, and the new request is read from position 1.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // getView with a null convertView builds the row fresh from the adapter, so its texts can
        // be searched directly.
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(containsText(row, "13800000080") && containsText(row, "邀请确认中"));
        // The time is checked only to the day, formatted as yyyy-MM-dd from the current date.
        assertTrue(containsText(row, "协助时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void customersInviteCodeScannedFromTheListIsOfferedAssistance() throws Exception {
        // the customer signs up on its own phone and shows its invite code (the share address)
        Token helper = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        new HttpApiClient().sendVerifyCode("13800000081", "1");
        AppPreferences.setToken(RuntimeEnvironment.getApplication(),
                new AppUserApiImpl().loginOrRegister("13800000081", server.smsCode("13800000081"), null, null, null).getData().getReg());
        // Called under the customer's token, so the share URL is the customer's own, and it
        // becomes the QR content scanned below.
        String code = new InviteApiImpl().getShareInfo().getData().getShareUrl();
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), helper);

        AssistInviteListActivity list = Robolectric.buildActivity(AssistInviteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteListActivity.class)).setup().get();
        list.findViewById(R.id.btnView).performClick();
        // waitForStart returns the intent the list used to start the scanner, and the same intent
        // is passed back with the result.
        Intent scan = waitForStart(CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // the scanner reads the code
        capture.dealDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 0f);
        assertTrue(capture.isFinishing());
        // Hands the capture screen's result code and intent back to the list, which then starts
        // the offer screen.
        shadowOf(list).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Activity offer = Robolectric.buildActivity(AssistAccountAndServiceActivity.class,
                waitForStart(AssistAccountAndServiceActivity.class)).setup().get();
        assertEquals("13800000081", ((TextView) offer.findViewById(R.id.nameView)).getText().toString());
        offer.findViewById(R.id.btnView).performClick();
        waitFor(() -> offer.findViewById(R.id.finishView).getVisibility() == View.VISIBLE);
        // The request is stored under the customer's mobile, with the helper recorded by its
        // MOBILE value.
        assertTrue(server.records("13800000081", "AssistInCredential").toString().contains("\"HelperName\":\"" + MOBILE + "\""));
    }

    @Test
    public void helpersInvitationIsListedForTheInvitedAccountAndAccepted() throws Exception {
        // The invited account's info and token are kept before signIn replaces them with the
        // helper's.
        UserDetailInfo invited = WebApplication.getInstance().getUserInfo();
        Token invitedToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // a helper of another account asks this account, as its scanned code names it
        signIn(server, "13800000080");
        // The Account is built by hand with only the invited account's id and name, as a scan
        // would supply them.
        Account scanned = new Account();
        scanned.setAccountId(invited.getAccountId());
        scanned.setName(invited.getName());
        AssistAccountActivity ask = Robolectric.buildActivity(AssistAccountActivity.class,
                AssistAccountActivity.createIntent(RuntimeEnvironment.getApplication(), scanned, true)).setup().get();
        ask.findViewById(R.id.btnView).performClick();
        waitFor(ask::isFinishing);

        // the invited account lists the helper's invitation, and a tap accepts it
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), invitedToken);
        // Both the token and the user info are restored, so the invitee list loads as MOBILE.
        WebApplication.getInstance().setUserInfo(invited);
        AssistInviteeListActivity invitations = Robolectric.buildActivity(AssistInviteeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteeListActivity.class)).setup().get();
        ListView list = (ListView) invitations.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && containsText(list.getAdapter().getView(0, null, list), "13800000080"));
        // The click goes to the row view itself, and the test then waits for the server to record
        // acceptance.
        list.getAdapter().getView(0, null, list).performClick();
        // Status 1 on MOBILE's first AssistInCredential record is the accepted state the test
        // waits for.
        waitFor(() -> server.records(MOBILE, "AssistInCredential").get(0).contains("\"Status\":1"));
    }
}
