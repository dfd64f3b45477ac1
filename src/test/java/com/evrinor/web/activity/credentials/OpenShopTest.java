/*
 * Walks through opening a shop in Robolectric against a local backend that is started and signed
 * into before each test and stopped after it. One test goes from the shop type screen to the shop
 * form, checks the short-name length rule, then follows the saved shop into the main screen's home
 * tab. The other starts from the shop tab's create entry and calls the introduction page's bridge
 * twice, changing the user's ID status in between, to see both routes it can take. Each step
 * builds the next activity from the intent waitForStart returns.
 */
package com.evrinor.web.activity.credentials;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.introduct.FunIntroductActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.fragment.TabSmallShopFragment;
import com.evrinor.web.activity.shop.SelShopTypeActivity;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * Opening a shop against the backend stand-in: the shop type leads to the shop form, a short
 * name shorter than 4 characters is refused, and a valid one is posted as an enterprise shop, which
 * the app then enters and whose home tab takes payments; the
 * shop tab's "create" opens the introduction, whose page sends a new user to the ID check first
 * and an ID-checked one to the shop types.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShopTest {

    /**
     * Used to sign in and as the key for server.records, so the posted requests are read back for
     * the same account.
     */
    private static final String MOBILE = "13800000074";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend and sign-in, so recorded requests start empty.
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void enterpriseShopIsCreatedWithItsShortName() {
        SelShopTypeActivity types = Robolectric.buildActivity(SelShopTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelShopTypeActivity.class)).setup().get();
        // The company option must open the form with tag_shoptype 2, the same value later expected
        // as CompanyType in the posted body.
        types.findViewById(R.id.companyShopLayout).performClick();
        Intent form = waitForStart(AddShopActivity.class);
        assertEquals(2, form.getIntExtra("tag_shoptype", 0));
        AddShopActivity add = Robolectric.buildActivity(AddShopActivity.class, form).setup().get();
        EditText name = (EditText) add.findViewById(R.id.shopNameView);
        CustomButtonTop actionBar = (CustomButtonTop) add.findViewById(R.id.actionbar);

        // "ab" has 2 characters, below the 4-character minimum, so saving shows the dialog with
        // that message and no credentials request is recorded.
        name.setText("ab");
        actionBar.getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(containsText(dialog.getWindow().getDecorView(), "企业简称至少4个字符"));
        assertTrue(server.records(MOBILE, "credentials").isEmpty());

        // "好运来小店" has 5 characters and passes; the wait ends only when a recorded body holds both
        // this ShopName and CompanyType "2".
        name.setText("好运来小店");
        actionBar.getMenuButton().performClick();
        waitFor(() -> server.records(MOBILE, "credentials").stream()
                .anyMatch(r -> r.contains("\"ShopName\":\"好运来小店\"") && r.contains("\"CompanyType\":\"2\"")));
        // the app switches into the new shop
        waitForStart(MainTabActivity.class);
        // After the switch, the app's current user info carries the new shop's name.
        assertEquals("好运来小店", WebApplication.getInstance().getUserInfo().getShopName());
        // an enterprise shop's home tab takes payments: 收款 opens the bill screen
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Tab 0's fragment is found under the tag "tab_index"; its receipt entry must be visible
        // and must open ReceiptActivity.
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        View receipt = main.getSupportFragmentManager().findFragmentByTag("tab_index").getView().findViewById(R.id.receipt_layout);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        receipt.performClick();
        waitForStart(ReceiptActivity.class);
    }

    @Test
    public void shopTabCreateLeadsThroughTheIntroduction() throws Exception {
        // A second mobile number is used here, with the main screen opened through the helper in
        // TabOrderFlowFragmentTest.
        FragmentActivity main = (FragmentActivity) TabOrderFlowFragmentTest.openMainScreen(server, "13800000075");
        main.findViewById(R.id.tab_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shopTab = null;
        // The shop tab is found by its type among the manager's fragments; the last match wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof TabSmallShopFragment) shopTab = f;
        TextView create = (TextView) shopTab.getView().findViewById(R.id.addShopView);
        // The create label is waited for before the click.
        waitFor(() -> "+ 创建商户".equals(create.getText().toString()));
        create.performClick();
        Intent open = waitForStart(FunIntroductActivity.class);
        // The introduction is opened with tag_data 1.
        assertEquals(1, open.getIntExtra("tag_data", 0));
        FunIntroductActivity intro = Robolectric.buildActivity(FunIntroductActivity.class, open).setup().get();
        // Pending tasks are run to completion before the bridge is called.
        waitForTasks();

        // the page's "open" button, through the page's bridge
        new JsBridge(intro, null).DoAuthentication("openpay");
        // The first call, with the user not yet ID-checked, must start the ID check screen.
        waitForStart(Introduct_IdCardActivity.class);
        // With the ID status set to 1 on the app's user info, the same call must now start the
        // shop type screen instead.
        WebApplication.getInstance().getUserInfo().setIDStatus(1);
        new JsBridge(intro, null).DoAuthentication("openpay");
        waitForStart(SelShopTypeActivity.class);
    }
}
