/*
 * Checks two shop-management flows against the test backend. In the first, the hub's credential
 * entry turns visible once the hub has loaded, and the screen it opens shows both credential
 * types. In the second, a contact section is chosen from the price module's settings, saved to
 * PriceShopInfo, and shown disabled when reopened. Each step builds the next activity from the
 * intent the previous screen started, so extras such as the edit type are the ones the app sets.
 */
package com.evrinor.web.activity.shop;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * Shop management hub against the backend stand-in: with the shop's collection and price
 * modules open, the credential entry appears and lists both credential types; a shop info section
 * picked from the price module's settings is written, saved and shown when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessMngTest {

    /**
     * This number signs in and keys the PriceShopInfo records read back later.
     */
    private static final String MOBILE = "13800000077";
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
    public void openModulesShowCredentialTypes() {
        BusinessMngActivity hub = Robolectric.buildActivity(BusinessMngActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessMngActivity.class)).setup().get();
        final View credential = hub.findViewById(R.id.credentialLayout);
        // The credential entry is not shown at first, so the test waits for it to become VISIBLE
        // before clicking.
        waitFor(() -> credential.getVisibility() == View.VISIBLE);
        credential.performClick();
        SelCrednetialActivity types = Robolectric.buildActivity(SelCrednetialActivity.class,
                waitForStart(SelCrednetialActivity.class)).setup().get();
        // Both credential types must be shown, the collection one and the price one.
        assertEquals(View.VISIBLE, types.findViewById(R.id.receiptLayout).getVisibility());
        assertEquals(View.VISIBLE, types.findViewById(R.id.priceproductLayout).getVisibility());
    }

    @Test
    public void contactSectionIsSavedFromPriceSettings() {
        // The price module is opened with the int 3 under "tag_data", as this flow requires.
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPriceActivity.class).putExtra("tag_data", 3)).setup().get();
        main.findViewById(R.id.userLayout).performClick();
        SelEditShopInfoActivity sections = Robolectric.buildActivity(SelEditShopInfoActivity.class,
                waitForStart(SelEditShopInfoActivity.class)).setup().get();
        sections.findViewById(R.id.contactLayout).performClick();
        Intent open = waitForStart(EditShopInfoActivity.class);
        // The contact section must open the editor with edit type 2; the default 0 makes a missing
        // extra fail here.
        assertEquals(2, open.getIntExtra("tag_edittype", 0));
        EditShopInfoActivity editor = Robolectric.buildActivity(EditShopInfoActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.descriptionView)).setText("工作日9点到18点");
        ((CustomButtonTop) editor.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The save is confirmed on the backend first, by substring match on the stored JSON.
        waitFor(() -> server.records(MOBILE, "PriceShopInfo").stream().anyMatch(r -> r.contains("工作日9点到18点")));
        // The editor closes after saving, so reopening the section starts a new editor.
        waitFor(editor::isFinishing);

        // opened again, the section shows what was saved, not yet editable
        sections.findViewById(R.id.contactLayout).performClick();
        // The editor is opened again from the same section screen to read back what was stored.
        EditShopInfoActivity again = Robolectric.buildActivity(EditShopInfoActivity.class, waitForStart(EditShopInfoActivity.class)).setup().get();
        EditText text = (EditText) again.findViewById(R.id.descriptionView);
        assertEquals("工作日9点到18点", text.getText().toString());
        // A reopened section shows the saved text but stays disabled until editing is chosen.
        assertEquals(false, text.isEnabled());
    }
}
