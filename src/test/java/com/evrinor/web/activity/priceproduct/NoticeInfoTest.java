/*
 * Drives the notice and sharing-permission screens in Robolectric against a local backend that
 * setUp starts and signs into, and tearDown stops, so each test gets a new server. The screens are
 * never launched for real: each start method only fires an intent, waitForStart returns it, and
 * the test builds the activity from that intent. The notice test also passes results between
 * screens by hand. write takes the edit screen's intent from the notice screen's pending
 * start-for-result, builds that screen, and feeds its result code and data back to the notice
 * screen. Asynchronous loads are awaited with waitFor conditions on the views.
 */
package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.activity.pricecustomer.CustomerGroupInfoActivity;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The price shop's settings against the backend stand-in: the notice, opened from none, written on
 * the edit screen, shown, rewritten and deleted on the notice screen; a notice of under five
 * characters is refused; the default customer group picked in the sharing permission is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    /**
     * A new server is started in each setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // This account is the one that every screen below acts as.
        signIn(server, "13800000061");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void writtenNoticeIsShownRewrittenAndDeleted() {
        // A plain Activity serves only as the context that open starts the notice screen from, and
        // it is reused for the second opening at the end.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeInfoActivity notice = open(settings);
        ViewFlipper flipper = (ViewFlipper) notice.findViewById(R.id.viewFlipper);
        // Child 1 of the flipper is the empty state. The screen shows it while no notice is saved,
        // and the test expects it again after the deletion.
        assertEquals(1, flipper.getDisplayedChild());
        ((CustomButtonTop) notice.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        // write must come right after the click, because it takes the next activity the notice
        // screen started for a result.
        write(notice, "本周新品到店，欢迎咨询");
        // Child 0 shows the notice, and it appears once the written text has come back through the
        // result.
        waitFor(() -> flipper.getDisplayedChild() == 0);
        assertEquals("本周新品到店，欢迎咨询", ((TextView) notice.findViewById(R.id.contentView)).getText().toString());

        // the shown notice rewritten, then deleted: none is left
        ((CustomButtonTop) notice.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The rewrite goes through the same edit screen, this time started from the action bar's
        // menu button rather than the image button used when there was no notice.
        write(notice, "周末休息，周一照常营业");
        final TextView content = (TextView) notice.findViewById(R.id.contentView);
        // The flipper is already on child 0, so the test waits on the text itself to see the
        // rewrite arrive.
        waitFor(() -> content.getText().toString().equals("周末休息，周一照常营业"));
        notice.findViewById(R.id.delView).performClick();
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // A newly opened notice screen shows the empty state too, so the deletion is checked
        // beyond the screen that performed it.
        assertEquals(1, ((ViewFlipper) open(settings).findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void defaultGroupPickedForSharingIsKept() {
        // A customer group is created first, so the permission screen's group list has exactly one
        // entry.
        CustomerGroupInfoActivity add = Robolectric.buildActivity(CustomerGroupInfoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.groupNameEditView)).setText("批发客户");
        add.findViewById(R.id.saveBtnView).performClick();
        // Waiting for the save to finish the screen means the group exists before the permission
        // screen asks for groups.
        waitFor(add::isFinishing);

        // start only fires the intent, and the next line builds the screen from it.
        PermissionSettingActivity.start(add);
        final PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, waitForStart(PermissionSettingActivity.class)).setup().get();
        View switchView = screen.findViewById(R.id.switchView);
        // The group row starts hidden and only appears after a group is picked below.
        assertEquals(View.GONE, screen.findViewById(R.id.groupLayout).getVisibility());
        // on (open to all), then off again: customers only, new ones going into the group picked
        switchView.performClick();
        // The second click turns sharing back to customers only, and the group list is then
        // awaited.
        switchView.performClick();
        // The list is reached through the window's decor view and the pull-to-refresh view that
        // wraps it.
        final ListView groups = (ListView) screen.getWindow().getDecorView().findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // performItemClick is given a row built by getView for position 0, which is the one group.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        waitFor(() -> screen.findViewById(R.id.groupLayout).getVisibility() == View.VISIBLE);

        // The reopened screen is a new instance, so its switch state and group name come from what
        // was saved.
        PermissionSettingActivity.start(screen);
        PermissionSettingActivity reopened = Robolectric.buildActivity(PermissionSettingActivity.class, waitForStart(PermissionSettingActivity.class)).setup().get();
        // Not selected is the customers-only state that the two clicks left behind.
        assertTrue(!reopened.findViewById(R.id.switchView).isSelected());
        assertEquals("批发客户", ((TextView) reopened.findViewById(R.id.groupNameView)).getText().toString());
    }

    /** Opens the notice screen as the settings tab does: the notice is fetched first. */
    private static NoticeInfoActivity open(Activity from) {
        // start only fires the intent, and waitForStart yields it so the screen is built with the
        // same extras.
        NoticeInfoActivity.start(from);
        return Robolectric.buildActivity(NoticeInfoActivity.class, waitForStart(NoticeInfoActivity.class)).setup().get();
    }

    /** Writes the text on the edit screen the notice screen started, and hands its result back. */
    private static void write(NoticeInfoActivity notice, String text) {
        // This takes the edit screen's intent, and the request that goes with it, from the notice
        // screen's pending starts for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(notice).getNextStartedActivityForResult();
        EditNoticeInfoActivity editScreen = Robolectric.buildActivity(EditNoticeInfoActivity.class, edit.intent).setup().get();
        ((EditText) editScreen.findViewById(R.id.descriptionView)).setText(text);
        ((CustomButtonTop) editScreen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(editScreen::isFinishing);
        // The two screens are built separately, so the edit screen's result code and intent are
        // handed to the notice screen here.
        shadowOf(notice).receiveResult(edit.intent, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
    }

    @Test
    public void shortNoticeIsRefused() {
        // The edit screen is built with no intent, which is enough to exercise its length check on
        // save.
        EditNoticeInfoActivity editScreen = Robolectric.buildActivity(EditNoticeInfoActivity.class).setup().get();
        ((EditText) editScreen.findViewById(R.id.descriptionView)).setText("新品");
        ((CustomButtonTop) editScreen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Idling runs the posted work, so any dialog is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A two-character notice brings up a dialog instead of being saved, and the screen stays
        // open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editScreen.isFinishing());
    }
}
