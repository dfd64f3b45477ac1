/*
 * Exercises the quick-reply screens end to end against a per-test backend and checks the backend's
 * stored records after each action. One test writes, edits and deletes a text reply, hopping
 * between screens by reading each started intent. Another adds categories until the limit, drags
 * one with synthetic touch events on the sort screen and resets them all. The last seeds two image
 * replies, reorders them through the sort screen's intent, and saves and deletes one from its
 * detail screen. Dialogs and posted work are made to appear by idling the main looper before
 * getLatestDialog is called.
 */
package com.evrinor.web.activity.quickreply;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.quickreply.QuickReplyRecyclerView;
import com.evrinor.web.widget.quickreply.RecyclerQuickReplyCategoriesSortView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Quick replies against the backend stand-in: a text reply written from the manage screen is
 * posted to /QuickReply/Add, then edited and deleted from its reply screen; categories are added
 * (at most three), reordered by dragging and reset; receipt codes (image replies) are listed,
 * reordered, saved to the gallery and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    /**
     * This number signs in and keys every record read back from the backend.
     */
    private static final String MOBILE = "13800000301";

    /** Sends a touch event of this kind at this point to the view, as a finger would. */
    private static void touch(View view, int action, float x, float y) {
        // The same uptime is used for down time and event time, and metaState is 0, so the event
        // looks like a single plain touch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to MotionEvent's pool once dispatch has finished with it.
        event.recycle();
    }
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
    public void replyWrittenFromManageScreenIsStoredEditedAndDeleted() {
        // The controller is kept so that the manage screen can be paused and resumed later, which
        // makes it reload its list.
        ActivityController<QuickReplyManageActivity> controller = Robolectric.buildActivity(QuickReplyManageActivity.class).setup();
        QuickReplyManageActivity manage = controller.get();
        manage.findViewById(R.id.addMenuView).performClick();
        Intent intent = waitForStart(EditQuickReplyInfoActivity.class);
        EditQuickReplyInfoActivity edit = Robolectric.buildActivity(EditQuickReplyInfoActivity.class, intent).setup().get();

        // an empty reply is refused before anything is sent
        ((CustomButtonTop) edit.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Only the toast marks the refusal; the single record counted after the valid save shows
        // the empty attempt stored nothing.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.descriptionView)).setText("您好，今天有货");
        ((CustomButtonTop) edit.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The editor finishes only after the save succeeds, so waiting on isFinishing waits for
        // the backend call.
        waitFor(edit::isFinishing);
        assertEquals(1, server.records(MOBILE, "quickreply").size());
        // Records are raw JSON text, so the content is checked by substring.
        assertTrue(server.records(MOBILE, "quickreply").get(0).contains("您好，今天有货"));

        // Back on the manage screen the reply is listed; the reply screen (which no screen of the
        // app opens) takes it as its caller would, edits it and deletes it.
        controller.pause().resume();
        final QuickReplyRecyclerView replies = (QuickReplyRecyclerView) manage.findViewById(R.id.quickReplyListView);
        // Waits until the list has loaded the one stored reply.
        waitFor(() -> replies.getDatas().size() == 1);
        // The listed item is passed under "tag_data", the extra the reply screen reads.
        Intent shown = new Intent(manage, QuickReplyInfoActivity.class).putExtra("tag_data", replies.getDatas().get(0));
        // The reply screen's edit button starts the editor with this reply, and its intent is
        // picked up on the next line.
        Robolectric.buildActivity(QuickReplyInfoActivity.class, shown).setup().get().findViewById(R.id.editView).performClick();
        edit = Robolectric.buildActivity(EditQuickReplyInfoActivity.class, waitForStart(EditQuickReplyInfoActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.descriptionView)).setText("您好，明天有货");
        ((CustomButtonTop) edit.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(edit::isFinishing);
        // Still one record, so editing updates the reply in place rather than adding a new one.
        assertEquals(1, server.records(MOBILE, "quickreply").size());
        assertTrue(server.records(MOBILE, "quickreply").get(0).contains("您好，明天有货"));

        // A fresh reply screen is built from the same intent so that delete is run on it.
        QuickReplyInfoActivity info = Robolectric.buildActivity(QuickReplyInfoActivity.class, shown).setup().get();
        info.findViewById(R.id.delView).performClick();
        // The click posts the confirmation dialog, so the looper is idled before getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(info::isFinishing);
        // Confirming deletes the only record.
        assertTrue(server.records(MOBILE, "quickreply").isEmpty());
    }

    @Test
    public void categoriesAreAddedSortedAndReset() {
        QuickReplyCategoresActivity screen = Robolectric.buildActivity(QuickReplyCategoresActivity.class).setup().get();
        final RecyclerQuickReplyCategoriesSortView list = (RecyclerQuickReplyCategoriesSortView) screen.findViewById(R.id.categoriesView);
        for (String name : new String[]{"问候", "发货", "售后"}) {
            // before is a fresh final local on each pass, so the lambda can compare against this
            // iteration's count.
            final int before = list.getDataSize();
            screen.findViewById(R.id.addView).performClick();
            // Idling shows the add dialog posted by the click.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.contentView)).setText(name);
            dialog.findViewById(R.id.positive).performClick();
            // Each add must land in the list before the next is tried, so the counts stay 1, 2 and
            // 3.
            waitFor(() -> list.getDataSize() == before + 1);
        }
        // a fourth category is refused on the screen
        screen.findViewById(R.id.addView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows as text in the latest dialog's view tree.
        assertTrue(com.evrinor.web.AppTestSupport.containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分类不能超过3个"));
        // Exactly three stored records show the fourth was stopped before any request.
        assertEquals(3, server.records(MOBILE, "quickreplycategory").size());

        // on the sort screen the first category is dragged by its handle below the other two; the
        // order is saved, and the list then answers in that order
        final String first = list.getDatas().get(0).getName();
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The menu button on the category screen starts the sort screen.
        Intent intent = waitForStart(SortQuickReplyCategoresActivity.class);
        SortQuickReplyCategoresActivity sort = Robolectric.buildActivity(SortQuickReplyCategoresActivity.class, intent).setup().get();
        // Idling lets the RecyclerView lay out its rows before child views and sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The sort list's RecyclerView sits inside its wrapper view under recyclerView.
        RecyclerView rows = (RecyclerView) sort.findViewById(R.id.categoriesView).findViewById(R.id.recyclerView);
        View handle = rows.getChildAt(0).findViewById(R.id.dragView);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        rows.getLocationInWindow(origin);
        // Converts the handle centre into RecyclerView coordinates: for example, with the handle
        // at window (300,150), the list at (0,100) and a 40x40 handle, x = 300 - 0 + 20 = 320 and
        // y = 150 - 100 + 20 = 70.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        float rowHeight = rows.getChildAt(0).getHeight();
        // The down event lands on the drag handle, where the drag starts.
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a quarter row each cover 2.5 rows; with 80 px rows that is 20 px per step
        // and 200 px in total.
        for (int step = 1; step <= 10; step++) {
            touch(rows, MotionEvent.ACTION_MOVE, x, y + step * rowHeight * 0.25f);
            // Idling after each move lets the list process that step before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releasing 2.5 rows below the start drops the first row past the other two, into third
        // place.
        touch(rows, MotionEvent.ACTION_UP, x, y + rowHeight * 2.5f);
        ((CustomButtonTop) sort.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(sort::isFinishing);
        // reload fetches the saved order from the backend rather than trusting what the list
        // already shows.
        list.reload();
        // The category dragged from the top must now be third.
        waitFor(() -> list.getDataSize() == 3 && first.equals(list.getDatas().get(2).getName()));

        screen.findViewById(R.id.resetView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // After confirming, the reset leaves no category records on the backend.
        waitFor(() -> server.records(MOBILE, "quickreplycategory").isEmpty());
    }

    @Test
    public void receiptCodesAreListedAndTheirOrderSaved() {
        // The image URL points at the test server, so image loading has a file it can fetch.
        String picture = server.url() + "/files/unimg.png";
        // Both records are image replies (Type 2, Scene 1), and their ids are kept for the order
        // checks.
        long first = server.addRecord(MOBILE, "quickreply", "quickreply", "Scene", 1, "Type", 2, "Content", "微信收款码", "ShowUrl", picture);
        long second = server.addRecord(MOBILE, "quickreply", "quickreply", "Scene", 1, "Type", 2, "Content", "支付宝收款码", "ShowUrl", picture);
        android.app.Activity host = Robolectric.buildActivity(QuickReplyManageActivity.class).setup().get();
        // The receipt view is built directly and set as the content of a manage screen, which
        // serves only as its host.
        com.evrinor.web.widget.quickreply.QuickReplyReceiptView view = new com.evrinor.web.widget.quickreply.QuickReplyReceiptView(host);
        host.setContentView(view);
        final com.evrinor.web.widget.inputview.recyclerview.RecyclerReceiptCodeView codes =
                (com.evrinor.web.widget.inputview.recyclerview.RecyclerReceiptCodeView) view.findViewById(R.id.recyclerReceiptCodeView);
        // refreshReceipt starts the load, which the next line waits for.
        view.refreshReceipt();
        waitFor(() -> codes.getDataSize() == 2);

        view.findViewById(R.id.sortImageInfoView).performClick();
        Intent intent = waitForStart(SortQuickReplyImageActivity.class);
        ArrayList<com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo> shown =
                (ArrayList<com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo>) intent.getSerializableExtra("tag_data");
        // The reply added second is listed first when the sort screen is opened.
        assertEquals(second, shown.get(0).getId());
        // Reversing the list in the intent takes the place of dragging, so saving sends the
        // first-added code first.
        java.util.Collections.reverse(shown);
        intent.putExtra("tag_data", shown);
        SortQuickReplyImageActivity sort = Robolectric.buildActivity(SortQuickReplyImageActivity.class, intent).setup().get();
        ((CustomButtonTop) sort.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(sort::isFinishing);
        codes.reload();
        // After reload, the first-added code must lead the list, which shows the saved order
        // reached the backend.
        waitFor(() -> codes.getDataSize() == 2 && codes.getDatas().get(0).getId() == first);

        // a tapped code opens its detail screen, where it is saved to the gallery and deleted
        final android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView) codes.findViewById(R.id.recyclerView);
        // Waits for two laid-out row views, because row views, not adapter items, are clicked.
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        Intent detailIntent = waitForStart(QuickReplyImageDetailActivity.class);
        // The tapped code's content is kept to check later which record was deleted.
        String tapped = ((com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo) detailIntent.getSerializableExtra("tag_data")).getContent();
        QuickReplyImageDetailActivity detail = Robolectric.buildActivity(QuickReplyImageDetailActivity.class, detailIntent).setup().get();
        // Storage permissions are granted up front so that saving to the gallery is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.downloadView).performClick();
        // This toast confirms the image was saved.
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.delView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, server.records(MOBILE, "quickreply").size());
        // The one record left must not be the tapped code.
        assertTrue(!server.records(MOBILE, "quickreply").get(0).contains(tapped));
    }
}
