/*
 * Each test starts a BackendServer, signs in one mobile and seeds one POS machine record. The
 * stored record is turned into a PosMachine and handed to ActivatePosActivity in the "tag_data"
 * extra. The first test types an S/N, clicks activate and confirms the dialog, then builds the
 * PosListActivity the app starts and reads its first row. The second test leaves the S/N blank,
 * then checks the toast and that the stored record was left without a code. The server is stopped
 * after each test.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import standin.backend.BackendServer;

/** A POS machine activated by its S/N shows, activated, with that S/N in the machine list; an activation without S/N is refused. */
@RunWith(RobolectricTestRunner.class)
public class PosMachineTest {

    /**
     * Used both to sign in and as the key under which records are seeded and read back from the
     * server.
     */
    private static final String MOBILE = "13800000041";
    private BackendServer server;
    private PosMachine machine;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        server.addRecord(MOBILE, "AllinpayPOS", "posmachine", "MachineName", "智能POS", "StatusText", "待激活");
        // The first stored record is parsed as a JSON object so a key can be added before it is
        // mapped to the model.
        com.google.gson.JsonObject stored = com.google.gson.JsonParser.parseString(server.records(MOBILE, "allinpaypos").get(0)).getAsJsonObject();
        // Copies the stored "Guid" value under the key "GUID" as well, so a PosMachine field read
        // from "GUID" gets the same id.
        stored.add("GUID", stored.get("Guid"));
        machine = new Gson().fromJson(stored, PosMachine.class);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test means the next setUp starts its own server.
        server.stop();
    }

    @Test
    public void activatedMachineIsListedWithItsCode() {
        ActivatePosActivity screen = Robolectric.buildActivity(ActivatePosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivatePosActivity.class).putExtra("tag_data", machine)).setup().get();
        ((TextView) screen.findViewById(R.id.snView)).setText("SN20261213");
        // waitFor polls until the latest dialog exists and holds its OK button, because the
        // confirmation dialog appears only after the click has been handled.
        screen.findViewById(R.id.activeView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok) != null);
        // Confirming sends the activation; the app then starts PosListActivity, whose intent
        // waitForStart returns for building the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        PosListActivity list = Robolectric.buildActivity(PosListActivity.class, waitForStart(PosListActivity.class)).setup().get();
        ListView machines = (ListView) list.findViewById(R.id.listView);
        // The first row is built straight from the adapter so its text views can be read without
        // laying out the list.
        android.view.View row = machines.getAdapter().getView(0, null, machines);
        assertEquals("智能POS", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        // The typed S/N and the changed status both appear on the row, so activation both stored
        // the code and updated the status.
        assertEquals("SN20261213", ((TextView) row.findViewById(R.id.codeView)).getText().toString());
        assertEquals("已激活", ((TextView) row.findViewById(R.id.statusView)).getText().toString());
    }

    @Test
    public void activationWithoutCodeIsRefused() {
        ActivatePosActivity screen = Robolectric.buildActivity(ActivatePosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivatePosActivity.class).putExtra("tag_data", machine)).setup().get();
        ((TextView) screen.findViewById(R.id.snView)).setText("");
        screen.findViewById(R.id.activeView).performClick();
        // There is no waitFor here: the refusal is checked once the main looper has been drained,
        // so the toast must be posted during the click itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入S/N码", ShadowToast.getTextOfLatestToast());
        // The stored record must still have no "MachineCode" key, which shows that no activation
        // reached the server.
        assertEquals(false, server.records(MOBILE, "allinpaypos").get(0).contains("MachineCode"));
    }
}
