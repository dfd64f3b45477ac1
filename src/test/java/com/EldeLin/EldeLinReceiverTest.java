package com.EldeLin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.evrinor.web.AppTestSupport;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Opening a pushed order message of the current shop opens that order's detail, loaded from the backend. */
@RunWith(RobolectricTestRunner.class)
public class EldeLinReceiverTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedOrderMessageOpensTheOrder() throws Exception {
        UserDetailInfo user = AppTestSupport.signIn(server, "13800000302");
        TabOrderFlowFragmentTest.seedOrder("O3001", "王五", "8.00");
        Application app = RuntimeEnvironment.getApplication();

        new EldeLinReceiver().onNotificationOpened(app, "新订单", "王五 8.00",
                "{\"accountShopId\":\"" + user.getShopId() + "\",\"type\":\"5\",\"data\":\"{\\\"OrderId\\\":\\\"O3001\\\"}\"}");

        Intent detail = AppTestSupport.waitForStart(SellerOrderDetailsActivity.class);
        assertEquals("O3001", ((SellerOrderDetailInfo) detail.getSerializableExtra("tag_data")).getOrderId());
    }
}
