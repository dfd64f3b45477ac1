package com.evrinor.web.activity.pricecustomer;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;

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
 * Price customers: from the group list, the add button opens the group screen; an empty name
 * is refused, a typed one reaches the backend and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupInfoActivityTest {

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
        CustomerGroupListActivity list = Robolectric.buildActivity(CustomerGroupListActivity.class).setup().get();
        ((CustomButtonTop) list.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        ActivityController<CustomerGroupInfoActivity> controller = Robolectric.buildActivity(CustomerGroupInfoActivity.class, waitForStart(CustomerGroupInfoActivity.class)).setup();
        final CustomerGroupInfoActivity info = controller.get();

        info.findViewById(R.id.saveBtnView).performClick();
        assertFalse(info.isFinishing());
        assertEquals(0, server.records(MOBILE, "PriceCustomer").size());

        ((EditText) info.findViewById(R.id.groupNameEditView)).setText("批发客户");
        info.findViewById(R.id.saveBtnView).performClick();
        waitFor(info::isFinishing);
        List<String> groups = server.records(MOBILE, "PriceCustomer");
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).contains("批发客户"));
    }
}
