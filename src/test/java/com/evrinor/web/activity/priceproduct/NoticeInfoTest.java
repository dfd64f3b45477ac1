package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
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
 * The price shop's notice against the backend stand-in: written on the edit screen, shown on the
 * notice screen, deleted there; a notice of under five characters is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000061");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void writtenNoticeIsShownAndDeleted() {
        NoticeInfoActivity empty = Robolectric.buildActivity(NoticeInfoActivity.class).setup().get();
        assertEquals(1, ((ViewFlipper) empty.findViewById(R.id.viewFlipper)).getDisplayedChild());
        ((CustomButtonTop) empty.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        Intent edit = shadowOf(empty).getNextStartedActivityForResult().intent;
        assertEquals(EditNoticeInfoActivity.class.getName(), edit.getComponent().getClassName());

        EditNoticeInfoActivity editScreen = Robolectric.buildActivity(EditNoticeInfoActivity.class, edit).setup().get();
        ((EditText) editScreen.findViewById(R.id.descriptionView)).setText("本周新品到店，欢迎咨询");
        assertEquals("11/300", ((TextView) editScreen.findViewById(R.id.inputLimitView)).getText().toString());
        ((CustomButtonTop) editScreen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(editScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editScreen).getResultCode());

        NoticeInfoActivity.getStatusBarHeight(empty);
        Intent open = waitForStart(NoticeInfoActivity.class);
        NoticeInfoActivity notice = Robolectric.buildActivity(NoticeInfoActivity.class, open).setup().get();
        ViewFlipper flipper = (ViewFlipper) notice.findViewById(R.id.viewFlipper);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("本周新品到店，欢迎咨询", ((TextView) notice.findViewById(R.id.contentView)).getText().toString());

        notice.findViewById(R.id.delView).performClick();
        waitFor(() -> flipper.getDisplayedChild() == 1);
        NoticeInfoActivity.getStatusBarHeight(notice);
        Intent reopened = waitForStart(NoticeInfoActivity.class);
        NoticeInfoActivity after = Robolectric.buildActivity(NoticeInfoActivity.class, reopened).setup().get();
        assertEquals("", ((TextView) after.findViewById(R.id.contentView)).getText().toString());
    }

    @Test
    public void shortNoticeIsRefused() {
        EditNoticeInfoActivity editScreen = Robolectric.buildActivity(EditNoticeInfoActivity.class).setup().get();
        ((EditText) editScreen.findViewById(R.id.descriptionView)).setText("新品");
        ((CustomButtonTop) editScreen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editScreen.isFinishing());
    }
}
