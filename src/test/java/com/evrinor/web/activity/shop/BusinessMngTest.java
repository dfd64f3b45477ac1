package com.evrinor.web.activity.shop;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * Shop management hub (G3) against the backend stand-in: with the shop's collection and price
 * modules open, the credential entry appears and lists both credential types.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessMngTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000077");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openModulesShowCredentialTypes() {
        BusinessMngActivity hub = Robolectric.buildActivity(BusinessMngActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessMngActivity.class)).setup().get();
        final View credential = hub.findViewById(R.id.credentialLayout);
        waitFor(() -> credential.getVisibility() == View.VISIBLE);
        credential.performClick();
        SelCrednetialActivity types = Robolectric.buildActivity(SelCrednetialActivity.class,
                waitForStart(SelCrednetialActivity.class)).setup().get();
        assertEquals(View.VISIBLE, types.findViewById(R.id.receiptLayout).getVisibility());
        assertEquals(View.VISIBLE, types.findViewById(R.id.priceproductLayout).getVisibility());
    }
}
