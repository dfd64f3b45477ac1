package com.evrinor.web.activity.bonus;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.dialog.RedPacketDialogFragment;
import com.evrinor.web.R;
import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The performance bonus list shows the shop's bonuses the backend holds: a drawn one with its amount, an undrawn one with the draw button only,
 * which opens its red packet; opening it draws the bonus. The home screen offers the latest unread bonus's red packet, which draws it too. */
@RunWith(RobolectricTestRunner.class)
public class BonusListActivityTest {

    private static final String MOBILE = "13800000404";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        // What the main screen started (its red dots, its lists) ends here, not in the next test.
        Thread.sleep(300);
        // The sleep gives background calls time to return, so that idle() runs their callbacks
        // before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsDrawnAndUndrawnBonusesAndDrawsOne() throws Exception {
        // Status 2 is a drawn bonus and 1 an undrawn one, as the draw below moves 1 to 2.
        server.addRecord(MOBILE, "ReceiptsBonus", "bonus", "Amount", 8.8, "Status", 2, "GetTime", "2026-12-10 10:00");
        server.addRecord(MOBILE, "ReceiptsBonus", "bonus", "Amount", 5, "Status", 1, "GetTime", "2026-12-11 10:00");

        final AppCompatActivity screen = Robolectric.buildActivity(BonusListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        View drawn = null, undrawn = null;
        // Rows are found by content, not position, since the test does not fix their order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (containsText(row, "已领取")) drawn = row;
            else if (row.findViewById(R.id.drawView) != null && row.findViewById(R.id.drawView).getVisibility() == View.VISIBLE) undrawn = row;
        }
        // The amount 8.8 is shown with two decimals, as "8.80".
        assertTrue(containsText(drawn, "8.80"));
        // An undrawn row shows no amount, only the draw button.
        assertEquals(View.GONE, undrawn.findViewById(R.id.amountView).getVisibility());

        // Drawing it: its red packet opens, the open button draws it and shows the amount, the row shows it drawn.
        undrawn.findViewById(R.id.drawView).performClick();
        waitFor(() -> redPacket(screen) != null && redPacket(screen).getDialog() != null);
        final Dialog packet = redPacket(screen).getDialog();
        packet.findViewById(R.id.openView).performClick();
        // The amount 5 appears in the opened packet as "5.00元".
        waitFor(() -> ((TextView) packet.findViewById(R.id.amountView)).getText().toString().equals("5.00元"));
        // get(1) is the second record seeded, the undrawn bonus.
        assertEquals(2, JsonParser.parseString(server.records(MOBILE, "ReceiptsBonus").get(1)).getAsJsonObject().get("Status").getAsInt());
        int drawnRows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (containsText(list.getAdapter().getView(i, null, list), "已领取")) drawnRows++;
        }
        // Both rows now read drawn, so the list has refreshed after the draw.
        assertEquals(2, drawnRows);
    }

    @Test
    public void homeScreenOffersTheLatestBonusAndDrawsIt() throws Exception {
        server.addRecord(MOBILE, "ReceiptsBonus", "bonus", "Amount", 6.6, "Status", 1, "GetTime", "2026-12-11 10:00");

        // the signed-in shop launched: its home tab offers the unread bonus's red packet
        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        final AppCompatActivity main = Robolectric.buildActivity(MainTabActivity.class, waitForStart(MainTabActivity.class)).setup().get();
        waitFor(() -> redPacket(main) != null && redPacket(main).getDialog() != null);
        final Dialog packet = redPacket(main).getDialog();
        packet.findViewById(R.id.openView).performClick();
        waitFor(() -> ((TextView) packet.findViewById(R.id.amountView)).getText().toString().equals("6.60元"));
        assertEquals(2, JsonParser.parseString(server.records(MOBILE, "ReceiptsBonus").get(0)).getAsJsonObject().get("Status").getAsInt());
    }

    private static DialogFragment redPacket(AppCompatActivity screen) {
        // The red packet is found by its tag, which is its class name.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(RedPacketDialogFragment.class.getName());
    }
}
