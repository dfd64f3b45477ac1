/*
 * Tests price-customer groups across CustomerGroupListActivity, CustomerGroupInfoActivity,
 * CustomerGroupSortListActivity, EditCustomerGroupNameActivity and CustomerInfoActivity. Each
 * activity is built by hand from the intent its caller started. Groups and customers alike are
 * kept in the "PriceCustomer" records of the signed-in number; tests read them with server.records
 * and seed customers with server.addRecord. addGroup runs the whole add path from a list screen of
 * its own. rows and group read the list's inner ListView and its GroupInfo items, and a list
 * screen that is kept is refreshed with pause().resume().
 */
package com.evrinor.web.activity.pricecustomer;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.CustomButtonTop;

import cn.com.rallazo.pricecustomer.DraggableGroupAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.backend.BackendServer;

/**
 * Price customer groups: from the group list, the add button opens the group screen; an empty
 * name is refused, a typed one is saved and listed. Groups are reordered on the sort screen,
 * renamed from a group's screen, and a group deleted there hands its customers to the group
 * picked for them. A customer moved to another group on the customer's screen stays in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupInfoActivityTest {

    /**
     * The number whose PriceCustomer records the tests seed and read back.
     */
    private static final String MOBILE = "13800000091";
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
    public void addGroupFromListRefusesEmptyNameThenSaves() {
        ActivityController<CustomerGroupListActivity> listScreen = Robolectric.buildActivity(CustomerGroupListActivity.class).setup();
        ((CustomButtonTop) listScreen.get().findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        ActivityController<CustomerGroupInfoActivity> controller = Robolectric.buildActivity(CustomerGroupInfoActivity.class, waitForStart(CustomerGroupInfoActivity.class)).setup();
        final CustomerGroupInfoActivity info = controller.get();

        // Saving with an empty name leaves the screen open and writes no record.
        info.findViewById(R.id.saveBtnView).performClick();
        assertFalse(info.isFinishing());
        assertEquals(0, server.records(MOBILE, "PriceCustomer").size());

        ((EditText) info.findViewById(R.id.groupNameEditView)).setText("批发客户");
        info.findViewById(R.id.saveBtnView).performClick();
        // The screen closes only after the save succeeds, so the record is there when it is read
        // next.
        waitFor(info::isFinishing);
        List<String> groups = server.records(MOBILE, "PriceCustomer");
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).contains("批发客户"));
        // The list screen was built before the group existed; pausing and resuming it makes it
        // fetch again.
        listScreen.pause().resume();
        final ListView rows = rows(listScreen.get());
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The list is read through its adapter's GroupInfo items rather than through row views.
        assertEquals("批发客户", group(rows, 0).getGroupName());
    }

    @Test
    public void groupsAreSortedRenamedAndDeletedWithTheirCustomersMoved() {
        addGroup("批发客户");
        addGroup("零售客户");
        ActivityController<CustomerGroupListActivity> listScreen = Robolectric.buildActivity(CustomerGroupListActivity.class).setup();
        final ListView rows = rows(listScreen.get());
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Groups are listed in the order they were added until they are sorted.
        assertEquals("批发客户", group(rows, 0).getGroupName());

        // 零售客户 dragged to the top
        ((CustomButtonTop) listScreen.get().findViewById(R.id.actionbar)).getmImageBtn2().performClick();
        CustomerGroupSortListActivity sort = Robolectric.buildActivity(CustomerGroupSortListActivity.class, waitForStart(CustomerGroupSortListActivity.class)).setup().get();
        ((DraggableGroupAdapter) ((android.support.v7.widget.RecyclerView) sort.findViewById(R.id.lv_recycelerview)).getAdapter()).onItemMove(0, 1);
        ((CustomButtonTop) sort.findViewById(R.id.title_bar)).getMenuButton().performClick();
        waitFor(sort::isFinishing);
        listScreen.pause().resume();
        // After the refresh the list reflects the saved order.
        waitFor(() -> group(rows, 0).getGroupName().equals("零售客户"));

        // 零售客户 renamed, then deleted: its customer goes to 批发客户
        GroupInfo retail = group(rows, 0), wholesale = group(rows, 1);
        // A customer is seeded into the retail group, so deleting that group has a customer to
        // hand on.
        server.addRecord(MOBILE, "PriceCustomer", "customer", "AccountId", 90001, "Name", "张三", "Mobile", "13800009999", "GroupGUID", retail.getGroupGUID());
        rows.getAdapter().getView(0, null, rows).performClick();
        CustomerGroupInfoActivity info = Robolectric.buildActivity(CustomerGroupInfoActivity.class, waitForStart(CustomerGroupInfoActivity.class)).setup().get();
        info.findViewById(R.id.editGroupNameLayout).performClick();
        // The rename screen is started for a result; its intent is taken from the info screen's
        // shadow.
        Intent renameIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        EditCustomerGroupNameActivity rename = Robolectric.buildActivity(EditCustomerGroupNameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.shopNameView)).setText("零售散客客户");
        rename.findViewById(R.id.saveView).performClick();
        waitFor(rename::isFinishing);
        // Robolectric does not pass the result between hand-built activities, so it is handed back
        // with receiveResult, as the system would do it.
        shadowOf(info).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("零售散客客户", ((TextView) info.findViewById(R.id.groupNameTextView)).getText().toString());

        // On an existing group with a customer, this button brings up the picker for the
        // customers' new group.
        info.findViewById(R.id.saveBtnView).performClick();
        // Polls until the picker fragment has been added; it is the only fragment, taken at index
        // 0.
        waitFor(() -> info.getSupportFragmentManager().getFragments() != null && !info.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment pick = (DialogFragment) info.getSupportFragmentManager().getFragments().get(0);
        // The picker offers 批发客户, the only other group.
        assertEquals("批发客户", ((TextView) pick.getDialog().findViewById(R.id.groupNameView)).getText().toString());
        pick.getDialog().findViewById(R.id.positive).performClick();
        waitFor(info::isFinishing);
        listScreen.pause().resume();
        // Only 批发客户 is left after the delete.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        List<String> records = server.records(MOBILE, "PriceCustomer");
        // The newest record carries wholesale's GUID, so the customer was moved to it.
        assertTrue(records.get(records.size() - 1).contains("\"GroupGUID\":\"" + wholesale.getGroupGUID() + "\""));
    }

    @Test
    public void customerMovedToAnotherGroupIsKeptInIt() {
        addGroup("批发客户");
        addGroup("零售客户");
        CustomerGroupListActivity list = Robolectric.buildActivity(CustomerGroupListActivity.class).setup().get();
        final ListView rows = rows(list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Group 0 is 批发客户, the first added, so the customer starts there.
        server.addRecord(MOBILE, "PriceCustomer", "customer", "AccountId", 90001, "Name", "张三", "Mobile", "13800009999", "GroupGUID", group(rows, 0).getGroupGUID());

        // the customer's screen, opened as a customer row opens it; the group changed from its picker
        CustomerInfoActivity info = openCustomer(list, 90001);
        assertEquals("批发客户", ((TextView) info.findViewById(R.id.groupNameView)).getText().toString());
        info.findViewById(R.id.changeGroupView).performClick();
        // The picker's list is found through the window's decor view, not through the activity's
        // content.
        final ListView groups = (ListView) info.getWindow().getDecorView().findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        // Both rows are checked and only the one named 零售客户 is clicked, whatever order the picker
        // lists them in.
        for (int i = 0; i < 2; i++) {
            if (((GroupInfo) groups.getAdapter().getItem(i)).getGroupName().equals("零售客户")) groups.performItemClick(groups.getAdapter().getView(i, null, groups), i, i);
        }
        final TextView groupName = (TextView) info.findViewById(R.id.groupNameView);
        // The name shown changes only after the move is saved.
        waitFor(() -> groupName.getText().toString().equals("零售客户"));
        // A newly opened customer screen shows 零售客户 as well, so the move was kept and not only
        // displayed.
        assertEquals("零售客户", ((TextView) openCustomer(list, 90001).findViewById(R.id.groupNameView)).getText().toString());
    }

    private static CustomerInfoActivity openCustomer(android.app.Activity from, int accountId) {
        // loadCustomer starts CustomerInfoActivity from the given screen; the started intent is
        // taken on the next line.
        CustomerInfoActivity.loadCustomer(from, accountId);
        return Robolectric.buildActivity(CustomerInfoActivity.class, waitForStart(CustomerInfoActivity.class)).setup().get();
    }

    /**
     * Each call builds its own list screen, so the caller's screens see the group only after a
     * refresh.
     */
    private void addGroup(String name) {
        CustomerGroupListActivity list = Robolectric.buildActivity(CustomerGroupListActivity.class).setup().get();
        ((CustomButtonTop) list.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        CustomerGroupInfoActivity info = Robolectric.buildActivity(CustomerGroupInfoActivity.class, waitForStart(CustomerGroupInfoActivity.class)).setup().get();
        ((EditText) info.findViewById(R.id.groupNameEditView)).setText(name);
        info.findViewById(R.id.saveBtnView).performClick();
        // Waits for the save to finish, so the next addGroup or list load finds the group.
        waitFor(info::isFinishing);
    }

    private static ListView rows(CustomerGroupListActivity list) {
        // The ListView sits inside the ptrlistview container, so it is found in two steps.
        return (ListView) list.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
    }

    private static GroupInfo group(ListView rows, int position) {
        return (GroupInfo) rows.getAdapter().getItem(position);
    }
}
