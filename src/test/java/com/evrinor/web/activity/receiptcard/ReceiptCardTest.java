/*
 * Exercises the receipt-card screens under Robolectric against a BackendServer that is started and
 * signed in for each test. setUp keeps the shop id returned by signIn; screens receive it as the
 * "tag_data" extra, and direct ReceiptCardApi calls take it as a string. One test adds two cards
 * through addCard and then checks the list, the add button's title for the next card, and the
 * detail screen. Another deletes a card made through the API. A third saves with no name and
 * expects nothing stored.
 */
package com.evrinor.web.activity.receiptcard;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.ptrlistview.ReceiptCardPtrListView;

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
 * Receipt cards against the backend stand-in: cards made one after another on the add screen all
 * show in their shop's card list with a pay address, the add button names the next card, and a card
 * opens its detail screen, in use.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCardTest {

    private BackendServer server;
    private Application app;
    /**
     * The signed-in account's shop, which every card in these tests belongs to.
     */
    private int shopId;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Used to build Intents and, through its shadow, to read which activity was started next.
        app = RuntimeEnvironment.getApplication();
        shopId = signIn(server, "13800000011").getShopId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardsAddedInARowAreListedAndOpen() {
        // Only the first card has its fee switch clicked; the commission type and switch checks on
        // it rely on that difference.
        addCard("一号门店", true);
        addCard("二号门店", false);

        Intent list = new Intent(app, ReceiptCardListActivity.class).putExtra("tag_data", shopId);
        ReceiptCardListActivity listScreen = Robolectric.buildActivity(ReceiptCardListActivity.class, list).setup().get();
        final ReceiptCardPtrListView cards = (ReceiptCardPtrListView) listScreen.findViewById(R.id.ptrlistview);
        waitFor(() -> cards.getData() != null && cards.getData().size() == 2);
        // The list order is not asserted, so the first card's index is found by its title, and 1 -
        // first picks the other card.
        int first = cards.getData().get(0).getTitle().equals("一号门店") ? 0 : 1;
        ReceiptCardInfo card = cards.getData().get(first);
        assertEquals("二号门店", cards.getData().get(1 - first).getTitle());
        // The card added with the fee switch clicked is expected back with commission type 2.
        assertEquals(2, card.getCommissionType());
        assertTrue(card.getUrl().endsWith(card.getCardGuid()));

        ((com.evrinor.web.widget.CustomButtonTop) listScreen.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        // With two cards already listed, the add screen started by the action-bar button is
        // expected to carry a title numbered 3.
        assertEquals("收款码3", shadowOf(app).getNextStartedActivity().getStringExtra("tag_title"));

        ListView listView = (ListView) cards.findViewById(R.id.listView);
        // The row is built by the list's own adapter and clicked, so the Intent the app starts
        // carries the card from the list rather than one made here.
        listView.getAdapter().getView(first, null, listView).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceiptCardInfoActivity.class.getName(), info.getComponent().getClassName());
        ReceiptCardInfoActivity infoScreen = Robolectric.buildActivity(ReceiptCardInfoActivity.class, info).setup().get();
        assertEquals("一号门店", ((TextView) infoScreen.findViewById(R.id.titleView)).getText().toString());
        // Selected because this card was added with its fee switch on.
        assertTrue(infoScreen.findViewById(R.id.poundageSwitchbtn).isSelected());
        // A new card is in use: its button pauses it.
        assertEquals("暂停使用", ((TextView) infoScreen.findViewById(R.id.statusView)).getText().toString());
    }

    @Test
    public void deletedCardLeavesShopList() throws Exception {
        com.evrinor.web.api.impl.ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
        // The card is created through the API, so only the delete path runs through the UI;
        // getData is the saved card, handed to the info screen as tag_data.
        ReceiptCardInfo card = api.modifyReceiptCard("", "二号门店", "" + shopId, "1").getData();

        Intent intent = new Intent(app, ReceiptCardInfoActivity.class).putExtra("tag_data", card);
        ReceiptCardInfoActivity infoScreen = Robolectric.buildActivity(ReceiptCardInfoActivity.class, intent).setup().get();
        infoScreen.findViewById(R.id.delView).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Checked first, so a missing confirmation fails with a clear message instead of a
        // NullPointerException on the next line.
        assertNotNull(confirm);
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(infoScreen::isFinishing);
        // Asks the backend directly, so the check does not depend on any list screen refreshing.
        assertEquals(0, api.fetchReceiptCards("" + shopId).getData().size());
    }

    @Test
    public void cardWithoutNameIsNotSaved() throws Exception {
        Intent add = new Intent(app, AddReceiptCardActivity.class).putExtra("tag_data", shopId);
        AddReceiptCardActivity addScreen = Robolectric.buildActivity(AddReceiptCardActivity.class, add).setup().get();
        addScreen.findViewById(R.id.saveView).performClick();
        // Idled so that any validation the save click posts runs before the screen and the backend
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(addScreen.isFinishing());
        assertEquals(0, new com.evrinor.web.api.impl.ReceiptCardApi().fetchReceiptCards("" + shopId).getData().size());
    }

    /**
     * Opens the add screen for the shop, types the title, and clicks the fee switch before saving
     * if asked. It waits for the screen to finish, so the next card or the list starts only after
     * this save.
     */
    private void addCard(String title, boolean poundage) {
        Intent add = new Intent(app, AddReceiptCardActivity.class).putExtra("tag_data", shopId);
        AddReceiptCardActivity addScreen = Robolectric.buildActivity(AddReceiptCardActivity.class, add).setup().get();
        ((EditText) addScreen.findViewById(R.id.titleView)).setText(title);
        if (poundage) addScreen.findViewById(R.id.poundageSwitchbtn).performClick();
        addScreen.findViewById(R.id.saveView).performClick();
        waitFor(addScreen::isFinishing);
    }
}
