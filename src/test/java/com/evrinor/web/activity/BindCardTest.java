/*
 * Tests the counter-card screens with a local BackendServer holding the signed-in shop's card
 * records. The first test feeds BindCardActivity a UserCardInfo directly, once free and once with
 * a shop id; the second follows SetCardActivity through a scan result and a BindCardActivity
 * result on to ReBindCardActivity. Robolectric runs none of these hand-offs itself, so each result
 * is delivered with receiveResult and each next screen is built from the recorded Intent.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.UserCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * A scanned counter card that is still free is bound to the shop; one already bound only closes the screen. A code
 * scanned on the card screen shows its card's id, is bound with its fee settings, then shown with the shop's pay code
 * to bind again.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

    private static final String MOBILE = "13800000061";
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
    public void freeCardIsBoundAndBoundCardOnlyCloses() {
        // No shop id is set, so the screen is expected to show the card as not yet used.
        UserCardInfo card = new UserCardInfo();
        card.setCardId(8);
        card.setShortCode("K8X2");
        card.setCommissionPayer(1);
        card.setChannelType(1);
        BindCardActivity screen = open(card);
        assertEquals("该卡片还未使用", ((TextView) screen.findViewById(R.id.cardStatusView)).getText().toString());
        screen.findViewById(R.id.bindBtn).performClick();
        waitFor(screen::isFinishing);
        // The bind screen ends with RESULT_OK, and the server now holds a card record with the
        // short code.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(server.records(MOBILE, "card").get(0).contains("K8X2"));

        // The same object with a shop id set is expected to count as already bound.
        card.setShopId("1");
        BindCardActivity bound = open(card);
        assertEquals("该卡片已被绑定", ((TextView) bound.findViewById(R.id.cardStatusView)).getText().toString());
        bound.findViewById(R.id.bindBtn).performClick();
        // Checked straight after the click without waiting on the server; the record count staying
        // at 1 shows nothing new was bound.
        assertTrue(bound.isFinishing());
        assertEquals(1, server.records(MOBILE, "card").size());
    }

    @Test
    public void codeScannedOnCardScreenIsBoundThenShownToBindAgain() {
        // tag_payer 2 is the fee setting later found as Commission "2" in the stored card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetCardActivity.class).putExtra("tag_payer", 2).putExtra("tag_channeltype", 2);
        SetCardActivity set = Robolectric.buildActivity(SetCardActivity.class, intent).setup().get();
        set.findViewById(R.id.bindBtn).performClick();
        // The bind button starts the scanner for a result; its Intent is kept so the result can be
        // sent back for it.
        Intent scan = shadowOf(set).getNextStartedActivityForResult().intent;
        // The scan reply carries the code type and the scanned text K2B8.
        shadowOf(set).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codetype", "QR_CODE").putExtra("capture", "K2B8"));
        // peek waits for the next start for a result without removing it, so the following line
        // can still take its Intent.
        waitFor(() -> shadowOf(set).peekNextStartedActivityForResult() != null);
        Intent bindIntent = shadowOf(set).getNextStartedActivityForResult().intent;
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, bindIntent).setup().get();
        String cardId = ((TextView) bind.findViewById(R.id.cardIdView)).getText().toString();
        // A positive whole number with no leading zero after the label.
        assertTrue(cardId, cardId.matches("卡片ID:[1-9][0-9]*"));
        bind.findViewById(R.id.bindBtn).performClick();
        waitFor(bind::isFinishing);
        // Hands the bind screen's own result code and data back to SetCardActivity, after which
        // ReBindCardActivity is expected to start.
        shadowOf(set).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        ReBindCardActivity rebind = Robolectric.buildActivity(ReBindCardActivity.class, waitForStart(ReBindCardActivity.class)).setup().get();
        assertEquals("T1(付款方付手续费)", ((TextView) rebind.findViewById(R.id.commissionInfoView)).getText().toString());
        assertNotNull(((ImageView) rebind.findViewById(R.id.qrCodeView)).getDrawable());
        String card = server.records(MOBILE, "card").get(0);
        assertTrue(card, card.contains("\"ShortCode\":\"K2B8\"") && card.contains("\"Commission\":\"2\""));
        // The rebind screen shows the same card id text as the bind screen did.
        assertEquals(cardId, ((TextView) rebind.findViewById(R.id.codeTxtView)).getText().toString());
    }

    private BindCardActivity open(UserCardInfo card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class).putExtra("tag_data", card);
        return Robolectric.buildActivity(BindCardActivity.class, intent).setup().get();
    }
}
