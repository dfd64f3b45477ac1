/*
 * Drives the price-type screens under Robolectric against a BackendServer that is started and
 * signed in for each test and stopped after it. Screens opened by the app are not built blind: a
 * click or start call records an Intent, waitForStart returns it, and the test builds the next
 * activity from that Intent, so each step follows the app's own navigation and extras. One test
 * walks add, list, info, rename and delete in that order on shared state. Another checks that a
 * blank name is refused. A third checks that switching a type on in price settings reaches the
 * group's backend record.
 */
package com.evrinor.web.activity.pricetype;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.pricecustomer.v2.PriceSettingActivity;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Price types against the backend stand-in: one added on the edit screen is listed, renamed from
 * its info screen and deleted there; one switched on in the price settings is saved for the group.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceTypeTest {

    /**
     * The server every test in this class talks to; setUp creates a fresh one and tearDown stops
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Signing in before any activity is built matters, because the screens load their data
        // through the API as soon as they are set up.
        signIn(server, "13800000062");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedPriceTypeIsListedRenamedAndDeleted() {
        // Built with no extras, the edit screen adds a new price type. The typed name has spaces
        // around it, so the later list check also shows that the saved name is trimmed.
        EditPriceTypeInfoActivity add = Robolectric.buildActivity(EditPriceTypeInfoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.nameView)).setText(" 批发价 ");
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Saving runs in the background, so the test polls until the screen finishes; only then
        // does the list opened next see the new type.
        waitFor(add::isFinishing);

        // start() only records an Intent on the finished add screen. The controller built from it
        // is kept so the list can be paused and resumed after the delete.
        PriceTypeListActivity.start(add);
        ActivityController<PriceTypeListActivity> listScreen = Robolectric.buildActivity(PriceTypeListActivity.class, waitForStart(PriceTypeListActivity.class)).setup();
        PriceTypeListActivity list = listScreen.get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.lv_recycelerview);
        // The adapter fills after its load returns, so the count is polled; exactly one row means
        // the type just added and nothing else.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        // getChildAt only returns rows that a layout pass has bound, so the RecyclerView is
        // measured and laid out by hand before row 0 is read.
        layout(recycler);
        assertEquals("批发价", ((TextView) recycler.getChildAt(0).findViewById(R.id.titleView)).getText().toString());

        // Clicking the row's root opens the info screen; its Intent is taken rather than built
        // here, so the info screen gets the item the list passed.
        recycler.getChildAt(0).findViewById(R.id.rootView).performClick();
        PriceTypeInfoActivity info = Robolectric.buildActivity(PriceTypeInfoActivity.class, waitForStart(PriceTypeInfoActivity.class)).setup().get();
        assertEquals("批发价", ((TextView) info.findViewById(R.id.nameView)).getText().toString());

        info.findViewById(R.id.editLayout).performClick();
        // Opened from the info screen's edit entry, the same edit activity works as a rename of
        // the existing type.
        EditPriceTypeInfoActivity rename = Robolectric.buildActivity(EditPriceTypeInfoActivity.class, waitForStart(EditPriceTypeInfoActivity.class)).setup().get();
        ((EditText) rename.findViewById(R.id.nameView)).setText("零售价");
        ((CustomButtonTop) rename.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(rename::isFinishing);
        // The info screen built earlier is still alive and is expected to show the new name after
        // the rename finishes, without being rebuilt.
        assertEquals("零售价", ((TextView) info.findViewById(R.id.nameView)).getText().toString());

        info.findViewById(R.id.delView).performClick();
        // Deleting asks for confirmation in a dialog. Idling the main looper lets that dialog show
        // before getLatestDialog is read; otherwise an older dialog or none could be returned.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(info::isFinishing);

        // The list reloads on resume. Pausing and resuming the kept controller triggers that
        // reload, and a count of 0 shows that the delete reached the backend.
        listScreen.pause().resume();
        waitFor(() -> recycler.getAdapter().getItemCount() == 0);
    }

    @Test
    public void emptyNameIsRefused() {
        EditPriceTypeInfoActivity add = Robolectric.buildActivity(EditPriceTypeInfoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.nameView)).setText("  ");
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Validation runs on the main looper, so it is idled before checking: a dialog showing and
        // the screen still open mean the blank name was refused.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void priceTypeSwitchedOnInPriceSettingsIsSavedForTheGroup() throws Exception {
        // One price type and one customer group are seeded straight through the API classes, as
        // the account signed in by setUp, so the settings screen opens with a row to switch.
        new PriceTypeApi().addPriceType("批发价");
        new PriceCustomerApiImpl().addGroup("批发客户", new ArrayList<String>());
        // start() needs an Activity to launch from, so a bare one is built for it.
        PriceSettingActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        PriceSettingActivity settings = Robolectric.buildActivity(PriceSettingActivity.class, waitForStart(PriceSettingActivity.class)).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // getView with a null convertView inflates a fresh row for position 0; the switch in it
        // must be visible for the seeded type.
        View typeSwitch = rows.getAdapter().getView(0, null, rows).findViewById(R.id.speach_switch);
        assertEquals(View.VISIBLE, typeSwitch.getVisibility());

        typeSwitch.performClick();
        // The wait passes once the first PriceCustomer record stored for the account contains this
        // type's guid, which shows that the click saved the type for the group.
        String guid = ((PriceTypeInfo) rows.getAdapter().getItem(0)).getGuid();
        waitFor(() -> server.records("13800000062", "PriceCustomer").get(0).contains(guid));
    }

    /**
     * Lays the RecyclerView out at exactly 480 by 800 pixels, which is enough for the first rows
     * to be bound.
     */
    private static void layout(RecyclerView recycler) {
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }
}
