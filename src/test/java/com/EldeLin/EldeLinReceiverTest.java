/*
 * Calls EldeLinReceiver's two entry points under Robolectric against a backend that each test
 * starts and then stops. An opened notification carries a JSON extra with accountShopId, type and
 * a data field that is itself a JSON string, and the tests check which screen the receiver starts.
 * Pushed messages are checked through the shop info they change on WebApplication. Each test signs
 * in a different mobile.
 */
package com.EldeLin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.evrinor.web.AppTestSupport;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dialog.SwitchShopDialogActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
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
 * Opening a pushed order message of the current shop opens that order's detail, loaded from the backend; a message of
 * another shop of the account switches to that shop; the push's data messages reach the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EldeLinReceiverTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started before every test; tearDown stops it after each one, whether the test passed or
        // failed.
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedOrderMessageOpensTheOrder() throws Exception {
        UserDetailInfo user = AppTestSupport.signIn(server, "13800000302");
        // Stores order O3001 in the backend so the detail screen's load can find it.
        TabOrderFlowFragmentTest.seedOrder("O3001", "王五", "8.00");
        Application app = RuntimeEnvironment.getApplication();

        new EldeLinReceiver().onNotificationOpened(app, "新订单", "王五 8.00",
                "{\"accountShopId\":\"" + user.getShopId() + "\",\"type\":\"5\",\"data\":\"{\\\"OrderId\\\":\\\"O3001\\\"}\"}");

        Intent detail = AppTestSupport.waitForStart(SellerOrderDetailsActivity.class);
        // The loaded order reaches the detail screen as a serialized extra under "tag_data".
        assertEquals("O3001", ((SellerOrderDetailInfo) detail.getSerializableExtra("tag_data")).getOrderId());
    }

    @Test
    public void pushedUserAndCredentialsReachTheMainScreensShopUser() throws Exception {
        AppTestSupport.signIn(server, "13800000304");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The pushes change the shop info the main screen loads, so the test waits until that info
        // is present.
        AppTestSupport.waitFor(() -> WebApplication.getInstance().getShopInfo() != null);
        Application app = RuntimeEnvironment.getApplication();

        new EldeLinReceiver().onMessage(app, new CPushMessage("User", "{\"ShopName\":\"新店名\"}"));
        new EldeLinReceiver().onMessage(app, new CPushMessage("credentials", "1"));
        // Runs any work the pushes posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新店名", WebApplication.getInstance().getShopInfo().getShopName());
        assertEquals(1, WebApplication.getInstance().getShopInfo().getCredentialsStatus());
    }

    @Test
    public void messageOfAnotherShopOfTheAccountSwitchesToIt() throws Exception {
        UserDetailInfo user = AppTestSupport.signIn(server, "13800000303");
        // The account's second shop, as the backend holds it.
        server.addRecord("13800000303", "shop", "shop", "ShopId", 990021, "UserId", 990022, "AccountId", user.getAccountId(),
                "Code", "c4c4", "IsBoss", 1, "Status", 1, "MerchantType", 2, "Name", "分店");

        new EldeLinReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "新订单", "分店",
                "{\"accountShopId\":\"990021\",\"type\":\"5\",\"data\":\"\"}");
        // Builds the switch screen from the intent the receiver started, so the screen's own code
        // performs the switch and then starts the main screen.
        Robolectric.buildActivity(SwitchShopDialogActivity.class, AppTestSupport.waitForStart(SwitchShopDialogActivity.class)).setup();
        AppTestSupport.waitForStart(MainTabActivity.class);
        // The user info now carries the second shop's id.
        assertEquals(990021, WebApplication.getInstance().getUserInfo().getShopId());
    }
}
