/*
 * Tests the delivery-address form, AddReceiveAddressActivity, opened with tag_data "20001" after
 * signing in. A place reaches the form as a PoiItem, either posted directly to EventBus or chosen
 * through MapLocationActivity and MapSearchActivity. Each of those screens is built from the
 * intent the previous one started. Submitting goes through the action bar's menu button. What the
 * server stored is then read back through records under the signed-in number and "Dada", via
 * readAddresses.
 */
package com.evrinor.web.activity.dada;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.findEditText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * contact are submitted, a place is picked on the map where it was moved to or by the name searched,
 * and the form's own checks stop an incomplete address.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReceiveAddressTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        // This number is the one readAddresses and the Lat and Lng check use to read records back.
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
        // The form takes its title from the posted PoiItem's title.
        assertTrue(((TextView) screen.findViewById(R.id.titleView)).getText().toString().equals("人民广场"));
        ((EditText) screen.findViewById(R.id.doorView)).setText("8号楼101");
        ((EditText) screen.findViewById(R.id.receiverNameView)).setText("张三");
        ((EditText) screen.findViewById(R.id.receiverPhoneView)).setText("13800000073");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();

        // A one-element array lets the lambda keep the last read it made, so the asserts after
        // waitFor check that same text.
        final String[] saved = new String[1];
        waitFor(() -> {
            saved[0] = readAddresses();
            return saved[0].contains("8号楼101");
        });
        assertTrue(saved[0].contains("人民广场"));
        assertTrue(saved[0].contains("13800000073"));
    }

    @Test
    public void placePickedOnTheMapOrByNameIsSaved() throws Exception {
        Activity screen = open();
        // Tapping the area row starts the map screen, which is built from its start intent.
        screen.findViewById(R.id.selAddressLayout).performClick();
        Activity map = Robolectric.buildActivity(MapLocationActivity.class, waitForStart(MapLocationActivity.class)).setup().get();
        // the map moved to a point: the place there is listed
        ((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.2, 121.5)));
        final ListView places = (ListView) map.findViewById(R.id.listView);
        // One listed place means the lookup for the point the camera moved to has answered.
        waitFor(() -> places.getAdapter().getCount() == 1);

        // searched by name: the suggestion moves the map there, where the place is listed by that name
        ((CustomButtonTop) map.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        Activity search = Robolectric.buildActivity(MapSearchActivity.class, waitForStart(MapSearchActivity.class)).setup().get();
        // findEditText locates the editable field inside the search view, and the name is typed
        // there.
        findEditText(search.findViewById(R.id.searcheditxt)).setText("人民广场");
        final ListView tips = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> tips.getAdapter().getCount() == 1);
        // Clicking the single suggestion moves the map to it.
        tips.getAdapter().getView(0, null, tips).performClick();
        // The list now holds two places, with the searched name first; tapping that row sends the
        // place back to the address form.
        waitFor(() -> places.getAdapter().getCount() == 2 && containsText(places.getAdapter().getView(0, null, places), "人民广场"));
        places.getAdapter().getView(0, null, places).performClick();

        assertEquals("人民广场", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());
        ((EditText) screen.findViewById(R.id.doorView)).setText("8号楼101");
        ((EditText) screen.findViewById(R.id.receiverNameView)).setText("张三");
        ((EditText) screen.findViewById(R.id.receiverPhoneView)).setText("13800000073");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(() -> readAddresses().contains("人民广场"));
        // The first stored record must carry coordinates within 0.001 of 31.2 and 121.5, the point
        // both the camera move and the PoiItem used.
        JsonObject saved = JsonParser.parseString(server.records("13800000072", "Dada").get(0)).getAsJsonObject();
        assertEquals(31.2, saved.get("Lat").getAsDouble(), 0.001);
        assertEquals(121.5, saved.get("Lng").getAsDouble(), 0.001);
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
        // Nothing with the door number reached the server.
        assertTrue(!readAddresses().contains("8号楼101"));
    }

    private Activity open() {
        // The form is opened with the string "20001" as tag_data.
        Intent intent = new Intent(app, AddReceiveAddressActivity.class).putExtra("tag_data", "20001");
        return Robolectric.buildActivity(AddReceiveAddressActivity.class, intent).setup().get();
    }

    private String readAddresses() {
        // Joins every stored address record into one string, so contains checks can look across
        // all of them.
        return String.join("", server.records("13800000072", "Dada"));
    }

    private static void assertDialogSays(String text) {
        // Lets the main looper show any pending dialog before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && containsText(dialog.getWindow().getDecorView(), text));
    }
}
