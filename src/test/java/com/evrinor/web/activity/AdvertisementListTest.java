/*
 * Drives the ad template list and the single template screen against a local backend started for
 * each test. Templates are stored as records with a Status field. The tests then watch the tab
 * labels, the grid adapter's count and the detail screen's views until they reach the expected
 * state. Every server reply arrives after the click or setup returns, so each check is wrapped in
 * a wait rather than asserted directly. The last test stops the server partway through to show
 * that a failed refresh still ends.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForFrames;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
 * Ad templates against the backend stand-in: the tabs count running and ended templates and
 * each tab shows its own; a template opens with its picture, which is shared and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementListTest {

    /**
     * Account number whose templates are added and listed in every test here.
     */
    private static final String MOBILE = "13800000078";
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
    public void tabsSplitTemplatesByStatus() {
        // Two templates with Status 1 and one with Status -1, giving the counts of 2 and 1 that
        // the tab labels must show.
        server.addRecord(MOBILE, "ad", "adtemplate", "Title", "春节活动", "Status", 1);
        server.addRecord(MOBILE, "ad", "adtemplate", "Title", "开业酬宾", "Status", 1);
        server.addRecord(MOBILE, "ad", "adtemplate", "Title", "国庆活动", "Status", -1);
        final AdvertisementListActivity ads = Robolectric.buildActivity(AdvertisementListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class)).setup().get();
        final GridView grid = (GridView) ads.findViewById(R.id.gv_advertsement);
        final TextView going = (TextView) ads.findViewById(R.id.tv_going);
        final TextView ending = (TextView) ads.findViewById(R.id.tv_ending);
        // The label text and the grid count are waited on in one condition, so the test does not
        // pass on a label that is updated before the adapter has been filled.
        waitFor(() -> going.getText().toString().equals("进行中(2)") && grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        waitFor(() -> ending.getText().toString().equals("已结束(1)"));

        // Switching to the ended tab must reload the grid with only the single Status -1 template.
        ending.performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void templateShowsItsPictureWhichIsSharedAndSaved() {
        // The Url points at a file served by this same backend, so the picture download needs no
        // outside network.
        server.addRecord(MOBILE, "ad", "adtemplate", "AdId", "A1", "Title", "春节活动", "Status", 1,
                "Content", "新春开店礼", "Url", server.url() + "/files/unimg.png");
        AdvertisementListActivity ads = Robolectric.buildActivity(AdvertisementListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class)).setup().get();
        GridView grid = (GridView) ads.findViewById(R.id.gv_advertsement);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The click goes to the item view built by the adapter, not through the grid's item-click
        // listener, so the handler being tested is the one attached to that view.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The intent the list started is captured and used to build the detail activity, since
        // Robolectric does not launch started activities on its own.
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, waitForStart(AdvertisementActivity.class)).setup().get();
        assertTrue(containsText(ad.getWindow().getDecorView(), "新春开店礼"));

        // the poster's picture shown (its 640 wide style), then shared from the menu
        ImageView picture = (ImageView) ad.findViewById(R.id.img_ad);
        // The image is only checked once the download has produced a bitmap, before the menu and
        // share views are used.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        ((CustomButtonTop) ad.findViewById(R.id.actionbar)).getMenuButton().performClick();
        assertNotNull(ad.findViewById(R.id.shareWeixinLayout));

        ad.findViewById(R.id.bindBtn).performClick();
        // Saving runs after the click returns, so the test waits for a dialog carrying the saved
        // message instead of reading the latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片已保存"));
    }

    @Test
    public void pullToRefreshEndsWhenTheServerIsGone() {
        server.addRecord(MOBILE, "ad", "adtemplate", "Title", "春节活动", "Status", 1);
        AdvertisementListActivity ads = Robolectric.buildActivity(AdvertisementListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class)).setup().get();
        GridView grid = (GridView) ads.findViewById(R.id.gv_advertsement);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        // The server is stopped only after the first load has succeeded, so the refresh below is
        // the request that fails.
        server.stop();
        PtrFrameLayout ptr = (PtrFrameLayout) ads.findViewById(R.id.ptr_layout);
        ptr.autoRefresh();
        // Passes once the pull-to-refresh layout leaves its refreshing state, which shows a failed
        // request still ends the refresh.
        waitForFrames(() -> !ptr.isRefreshing());
    }
}
