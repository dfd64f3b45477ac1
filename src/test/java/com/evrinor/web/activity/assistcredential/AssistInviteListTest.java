package com.evrinor.web.activity.assistcredential;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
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

import standin.backend.BackendServer;

/**
 * Assisting others with credentials against the backend stand-in: the assist invitations
 * the account has are listed with their names; a helper asks a scanned account, and a customer
 * agrees to a helper's request; a helper's invitation is listed for the account it names, which accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistInviteListTest {

    private static final String MOBILE = "13800000079";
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
    public void invitationsAreListed() {
        server.addRecord(MOBILE, "assistincredential", "invite", "Name", "张记小吃", "ATime", "2026-12-01 10:00:00", "Status", 0);
        server.addRecord(MOBILE, "assistincredential", "invite", "Name", "李家面馆", "ATime", "2026-12-02 10:00:00", "Status", 0);
        final AssistInviteListActivity screen = Robolectric.buildActivity(AssistInviteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteListActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && containsText(list, "张记小吃") && containsText(list, "李家面馆"));
    }

    @Test
    public void customerAgreesToAnAssistRequest() {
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
        assertEquals("王五请求协助您进行企业认证", content.getText().toString());
        button.performClick();
        waitFor(() -> "完成".equals(button.getText().toString()));
        assertEquals("已同意示例平台的协助认证请求", content.getText().toString());
    }

    @Test
    public void helperAsksAScannedAccount() {
        // the account a scanned code names, with no assist relation yet (id 0)
        Account scanned = new Account();
        scanned.setAccountId(7001);
        scanned.setName("赵六");
        AssistAccountActivity screen = Robolectric.buildActivity(AssistAccountActivity.class,
                AssistAccountActivity.createIntent(RuntimeEnvironment.getApplication(), scanned, true)).setup().get();
        screen.findViewById(R.id.btnView).performClick();
        waitFor(() -> server.records(MOBILE, "AssistInCredential").stream().anyMatch(r -> r.contains("\"AccountId\":\"7001\"")));
        waitFor(screen::isFinishing);
    }

    @Test
    public void helpersInvitationIsListedForTheInvitedAccountAndAccepted() throws Exception {
        UserDetailInfo invited = WebApplication.getInstance().getUserInfo();
        Token invitedToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // a helper of another account asks this account, as its scanned code names it
        signIn(server, "13800000080");
        Account scanned = new Account();
        scanned.setAccountId(invited.getAccountId());
        scanned.setName(invited.getName());
        AssistAccountActivity ask = Robolectric.buildActivity(AssistAccountActivity.class,
                AssistAccountActivity.createIntent(RuntimeEnvironment.getApplication(), scanned, true)).setup().get();
        ask.findViewById(R.id.btnView).performClick();
        waitFor(ask::isFinishing);

        // the invited account lists the helper's invitation, and a tap accepts it
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), invitedToken);
        WebApplication.getInstance().setUserInfo(invited);
        AssistInviteeListActivity invitations = Robolectric.buildActivity(AssistInviteeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistInviteeListActivity.class)).setup().get();
        ListView list = (ListView) invitations.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && containsText(list.getAdapter().getView(0, null, list), "13800000080"));
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> server.records(MOBILE, "AssistInCredential").get(0).contains("\"Status\":1"));
    }
}
