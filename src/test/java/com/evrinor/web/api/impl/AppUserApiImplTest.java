package com.evrinor.web.api.impl;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;

import com.evrinor.web.api.AppUserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The account's and shop's red dots against the backend stand-in: counts of what the backend
 * holds, cleared one dot at a time without touching the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUserApiImplTest {

    private static final String MOBILE = "13800000301";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clearingARedDotClearsOnlyItsCount() throws Exception {
        String shopId = "" + signIn(server, MOBILE).getShopId();
        // A staff member's application and a message, as the backend records them.
        server.addRecord(MOBILE, "Shop", "user", "UserId", 20001, "Name", "王五", "Status", 0);
        server.addRecord(MOBILE, "Push", "message", "Title", "新消息");
        AppUserApi api = new AppUserApiImpl();
        assertEquals(1, api.getCredentialShop(shopId).getData().getNewStaffCount());
        assertEquals(1, api.getRedDotInfo().getData().getNewMsg());

        api.markShopRedDotRead(shopId, AppUserApi.ShopRedType.NewStaff);
        api.markShopRedDotRead(shopId, AppUserApi.ShopRedType.ActCenter);
        api.markRedDotRead(AppUserApi.AccountRedType.NewMsg);

        assertEquals(0, api.getCredentialShop(shopId).getData().getNewStaffCount());
        assertEquals(0, api.getRedDotInfo().getData().getNewMsg());
        assertEquals(MOBILE, api.getAccountCenter().getData().getShops().get(0).getName());
    }
}
