/*
 * Checks the arrears flows list. The screen is built from a first page that the test fetches
 * itself from the backend, as the list's opener would. With no records, the flipper shows its
 * empty page. With one record added, the row shows that flow's title and amount. Clicking it
 * fetches the flow's detail before opening the detail screen.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * The legacy arrears flows list shows the first page its opener fetched (an empty one shows the
 * empty page), and a row opens that flow's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NullahFlowsActivityTest {

    /**
     * Backend records are stored per mobile, so this number both signs in and keys the records
     * added below.
     */
    private static final String MOBILE = "13800000407";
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
    public void listsTheFetchedFlowsAndOpensOne() throws Exception {
        Activity empty = open();
        // Child 1 of the flipper is the empty page, shown because the fetched first page had no
        // flows.
        assertEquals(1, ((ViewFlipper) empty.findViewById(R.id.viewFlipper)).getDisplayedChild());

        // Adds one flow, so the next open() fetches a page that holds it.
        server.addRecord(MOBILE, "Order", "paymentsflow", "FlowNo", "NF-1", "Title", "欠款 张三", "Amount", "66.00", "Month", "12月", "Day", "10");
        Activity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.flowsListView);
        // Builds the first row straight from the adapter, so its text can be checked without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(containsText(row, "欠款 张三"));
        assertTrue(containsText(row, "66.00"));

        row.performClick();
        // The detail is fetched by its flow number before the screen opens with it.
        assertTrue(waitForStart(NullahFlowsDetailsActivity.class).hasExtra("tag_data"));
    }

    /**
     * Fetches page 1 with 20 per page through HttpApiClient, and passes the returned list to the
     * screen as the "tag_data" extra. The raw ArrayList cast picks the Serializable putExtra
     * overload.
     */
    private static Activity open() throws Exception {
        GetFlowsListParameter page = new GetFlowsListParameter();
        page.setPageIndex(1);
        page.setPageSize(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NullahFlowsActivity.class)
                .putExtra("tag_data", (ArrayList) new HttpApiClient().getPaymentsFlowList(page).getData());
        return Robolectric.buildActivity(NullahFlowsActivity.class, intent).setup().get();
    }
}
