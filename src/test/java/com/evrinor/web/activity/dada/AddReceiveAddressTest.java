package com.evrinor.web.activity.dada;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;

import org.greenrobot.eventbus.EventBus;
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
 * A customer's delivery address against the backend stand-in: the picked place, door number and
 * contact are submitted, and the form's own checks stop an incomplete address.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReceiveAddressTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        signIn(server, "13800000072");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedPlaceAndContactAreSaved() throws Exception {
        Activity screen = open();
        // What the map screen posts when a place is picked.
        EventBus.getDefault().post(new PoiItem("p1", new LatLonPoint(31.2, 121.5), "人民广场", "黄浦区人民大道"));
        assertTrue(((TextView) screen.findViewById(R.id.titleView)).getText().toString().equals("人民广场"));
        ((EditText) screen.findViewById(R.id.doorView)).setText("8号楼101");
        ((EditText) screen.findViewById(R.id.receiverNameView)).setText("张三");
        ((EditText) screen.findViewById(R.id.receiverPhoneView)).setText("13800000073");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();

        final String[] saved = new String[1];
        waitFor(() -> {
            saved[0] = readAddresses();
            return saved[0].contains("8号楼101");
        });
        assertTrue(saved[0].contains("人民广场"));
        assertTrue(saved[0].contains("13800000073"));
    }

    @Test
    public void incompleteAddressIsNotSubmitted() throws Exception {
        Activity screen = open();
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        assertDialogSays("请选择区域");

        EventBus.getDefault().post(new PoiItem("p1", new LatLonPoint(31.2, 121.5), "人民广场", "黄浦区人民大道"));
        ((EditText) screen.findViewById(R.id.doorView)).setText("8号楼101");
        ((EditText) screen.findViewById(R.id.receiverNameView)).setText("张三");
        ((EditText) screen.findViewById(R.id.receiverPhoneView)).setText("123");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        assertDialogSays("请输入电话号码");
        assertTrue(!readAddresses().contains("8号楼101"));
    }

    private Activity open() {
        Intent intent = new Intent(app, AddReceiveAddressActivity.class).putExtra("tag_data", "20001");
        return Robolectric.buildActivity(AddReceiveAddressActivity.class, intent).setup().get();
    }

    private String readAddresses() {
        return String.join("", server.records("13800000072", "Dada"));
    }

    private static void assertDialogSays(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && containsText(dialog.getWindow().getDecorView(), text));
    }
}
