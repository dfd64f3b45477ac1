/*
 * Drives the keyboard cloud screens (KeyboardCloudActivity and the screens it starts) against a
 * BackendServer, signing in one account in setUp whose shop id is kept for openKeyboardCloud. Most
 * tests first turn the module on and seed files through addFile, then build KeyboardCloudActivity,
 * wait for its list, and act through the "+" popup menu, row menus, check mode, dialogs and the
 * screens picked up with waitForStart. Album images are made by images() and handed back as the
 * picker's result; row() and fileList() locate rows by file name. An ActivityController is kept
 * where the list must be reloaded by pausing and resuming.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.com.talrolor.lib.util.ImageCache;
import com.evrinor.web.R;
import com.evrinor.web.activity.fileplayer.FileDisplayActivity;
import com.evrinor.web.activity.fileplayer.TxtDisplayActivity;
import com.evrinor.web.activity.keyboardcloud.IntroductionActivity;
import com.evrinor.web.activity.onlinefile.KeyboardCloudActivity;
import com.evrinor.web.activity.onlinefile.MoveOnlineFileToFolderActivity;
import com.evrinor.web.activity.onlinefile.UpdateTxtActivity;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.widget.CustomButtonTop;
import com.example.customerloopview_lib.indicator.DotIndicatorViewTypeViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * The keyboard cloud tab (hosted by KeyboardCloudActivity, which the shop tab opens) against the
 * backend stand-in: with the module on, a folder made from the "+" menu is listed, a text file
 * written in an open folder is listed there under its name and opens as text, a checked one of the
 * shop's files is deleted, images
 * from the album are uploaded (each row naming who added it), renamed, moved into a folder, deleted
 * from a row's menu and opened in the attachment viewer (whose download thread ends once the file
 * is shown), a new shop's module is off and the user turns it on from the tab, and once the
 * introduction is completed the shop tab's entry opens the keyboard cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class TabKeyboardCloudFragmentTest {

    /**
     * Started in setUp and stopped in tearDown, so each test begins with an empty file store.
     */
    private BackendServer server;
    private Application app;
    private int shopId;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        // The shop id of the signed-in account, needed to turn its module on.
        shopId = signIn(server, "13800000201").getShopId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void folderMadeFromThePlusMenuIsListed() throws Exception {
        // The module is turned on first, so the screen moves to its file page, child 2 of the
        // outer flipper.
        openKeyboardCloud();
        KeyboardCloudActivity activity = Robolectric.buildActivity(KeyboardCloudActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
        // Child 2 of the outer flipper is the module-on page; child 1 is shown while the module is
        // off.
        waitFor(() -> flipper.getDisplayedChild() == 2);

        activity.findViewById(R.id.addMenuView).performClick();
        // The "+" menu is a PopupWindow, reached through the application's shadow.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.addFolderView).performClick();
        // Drains the main looper so the name dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.contentView)).setText("样品");
        nameDialog.findViewById(R.id.positive).performClick();

        final ListView list = fileList(activity);
        // One row: the only file of the fresh shop is the new folder.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        FileInfo folder = (FileInfo) list.getAdapter().getItem(0);
        assertEquals("样品", folder.getName());
        // File type 0 marks a folder, the same type addFile(name, 0) uses for one.
        assertEquals(0, folder.getFileType());
    }

    @Test
    public void newShopsModuleIsOffAndIsTurnedOnFromTheTab() throws Exception {
        // No openKeyboardCloud call here, so this shop's module stays off.
        KeyboardCloudActivity activity = Robolectric.buildActivity(KeyboardCloudActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // With the module off, opening the screen also starts IntroductionActivity.
        assertEquals(IntroductionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // useView, on the module-off page, turns the module on.
        activity.findViewById(R.id.useView).performClick();

        // The file page appears without rebuilding the activity.
        waitFor(() -> flipper.getDisplayedChild() == 2);
    }

    @Test
    public void completedIntroductionMakesTheShopTabOpenTheKeyboardCloud() throws Exception {
        // A different mobile number, so this shop's module starts off.
        Activity main = TabOrderFlowFragmentTest.openMainScreen(server, "13800000202");
        // tab_third holds the keyboard cloud entry kb_layout.
        main.findViewById(R.id.tab_third).performClick();
        main.findViewById(R.id.kb_layout).performClick();
        // Before the introduction is completed, the entry leads to the introduction.
        waitForStart(IntroductionActivity.class);

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pages = ((DotIndicatorViewTypeViewPager) intro.findViewById(R.id.vp)).getViewPager();
        // Two next clicks, one on each of pages 0 and 1, before the complete button is pressed.
        for (int page = 0; page < 2; page++) {
            pages.getChildAt(page).findViewById(R.id.nextView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        intro.findViewById(R.id.completeView).performClick();
        // The introduction closes itself once completed.
        waitFor(intro::isFinishing);

        main.findViewById(R.id.kb_layout).performClick();
        // The same entry now opens the keyboard cloud itself.
        assertNotNull(waitForStart(KeyboardCloudActivity.class));
    }

    @Test
    public void textFileWrittenInAnOpenFolderIsListedThere() throws Exception {
        openKeyboardCloud();
        // A folder (type 0) to open and write into.
        addFile("报价单", 0);
        // The controller is kept so the activity can be paused and resumed to reload its list.
        ActivityController<KeyboardCloudActivity> controller = Robolectric.buildActivity(KeyboardCloudActivity.class).setup();
        KeyboardCloudActivity activity = controller.get();
        final ListView list = fileList(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the folder row opens the folder.
        list.getAdapter().getView(0, null, list).performClick();
        // The opened folder is empty: its listing shows the empty view.
        final ViewFlipper listFlipper = (ViewFlipper) activity.findViewById(R.id.ptrListView).findViewById(R.id.viewFlipper);
        waitFor(() -> listFlipper.getDisplayedChild() == 1);

        activity.findViewById(R.id.addMenuView).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txtView).performClick();
        // Storage permissions are granted before the text screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built from the intent the "txt" menu item started.
        UpdateTxtActivity txt = Robolectric.buildActivity(UpdateTxtActivity.class, waitForStart(UpdateTxtActivity.class)).setup().get();
        ((EditText) txt.findViewById(R.id.descriptionView)).setText("苹果 12.5");
        ((CustomButtonTop) txt.findViewById(R.id.actionbar)).getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.contentView)).setText("价目");
        nameDialog.findViewById(R.id.positive).performClick();
        // The text screen finishes once the named file has been handled.
        waitFor(txt::isFinishing);

        // Back on the tab, the open folder is listed again.
        controller.pause().resume();
        // listed by the name it was saved as, "txt" its extension
        waitFor(() -> list.getAdapter().getCount() == 1 && "价目".equals(((FileInfo) list.getAdapter().getItem(0)).getName()));
        FileInfo saved = (FileInfo) list.getAdapter().getItem(0);
        // A text file is stored with file type 3 and extension "txt".
        assertEquals(3, saved.getFileType());
        assertEquals("txt", saved.getFileTypeDat());
        // opened as the keyboard opens a text file: downloaded, and shown under its name with the extension once
        DialogHelper.openFile(activity, saved, false);
        TxtDisplayActivity shown = Robolectric.buildActivity(TxtDisplayActivity.class, waitForStart(TxtDisplayActivity.class)).setup().get();
        // The title adds the extension once to the stored name.
        assertEquals("价目.txt", ((CustomButtonTop) shown.findViewById(R.id.actionbar)).getTitle());
    }

    @Test
    public void checkedFileIsDeletedFromTheTab() throws Exception {
        openKeyboardCloud();
        // Two image records (type 4) so one can be deleted and the other kept.
        addFile("a.png", 4);
        addFile("b.png", 4);
        KeyboardCloudActivity activity = Robolectric.buildActivity(KeyboardCloudActivity.class).setup().get();
        final ListView list = fileList(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1's name is kept: row 0 is the one checked and deleted.
        String kept = ((FileInfo) list.getAdapter().getItem(1)).getName();

        ((View) activity.findViewById(R.id.ptrListView).getParent()).findViewById(R.id.checkView).performClick();
        // With check mode on, this click marks row 0.
        list.getAdapter().getView(0, null, list).performClick();
        activity.findViewById(R.id.delView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the deletion in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        waitFor(() -> list.getAdapter().getCount() == 1);
        // The remaining row is the unchecked file.
        assertEquals(kept, ((FileInfo) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void albumImagesShowWhoAddedThemAndAreRenamedMovedDeletedAndViewed() throws Exception {
        openKeyboardCloud();
        // The folder the image is later moved into.
        addFile("样品", 0);
        ActivityController<KeyboardCloudActivity> controller = Robolectric.buildActivity(KeyboardCloudActivity.class).setup();
        KeyboardCloudActivity activity = controller.get();
        final ListView list = fileList(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // two images picked from the album are uploaded into the list, each row naming who added it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.addMenuView).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.albumView).performClick();
        // The album is answered by handing its paths back under "select_result", as the picker
        // does.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", images("门头.png", "货架.png")));
        // Three rows: the folder and the two uploads.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Rows are matched by the name without extension: the upload of 门头.png is listed as 门头,
        // and its row shows the adding account's mobile number.
        assertTrue(containsText(row(list, "门头"), "13800000201"));

        // renamed from its menu
        row(list, "门头").findViewById(R.id.moreView).performClick();
        // The row menu's items are looked up from the window's decor view.
        activity.getWindow().getDecorView().findViewById(R.id.editNameView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.nameView)).setText("门头照");
        rename.findViewById(R.id.positive).performClick();
        // The renamed row is listed under its new name.
        waitFor(() -> row(list, "门头照") != null);

        // checked and moved into the folder: the top level no longer lists it
        ((View) activity.findViewById(R.id.ptrListView).getParent()).findViewById(R.id.checkView).performClick();
        // In check mode this click marks the renamed image.
        row(list, "门头照").performClick();
        activity.findViewById(R.id.moveView).performClick();
        // Built from the intent the move button started.
        MoveOnlineFileToFolderActivity move = Robolectric.buildActivity(MoveOnlineFileToFolderActivity.class,
                waitForStart(MoveOnlineFileToFolderActivity.class)).setup().get();
        final ListView folders = (ListView) move.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        // One folder to move into: 样品.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        folders.getAdapter().getView(0, null, folders).performClick();
        // Opening the folder shows its empty view, child 1 of the inner flipper, before the move
        // is saved there.
        waitFor(() -> ((ViewFlipper) move.findViewById(R.id.ptrListView).findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        move.findViewById(R.id.saveView).performClick();
        waitFor(move::isFinishing);
        // Pausing and resuming reloads the top-level list.
        controller.pause().resume();
        // Two rows: the folder and 货架; the moved image has left the top level.
        waitFor(() -> list.getAdapter().getCount() == 2 && row(list, "门头照") == null);

        // the other one deleted from its menu
        row(list, "货架").findViewById(R.id.moreView).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.deleteView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Only the folder remains at the top level.
        waitFor(() -> list.getAdapter().getCount() == 1);

        // the folder holds the moved image, which a tap opens in the attachment viewer
        row(list, "样品").performClick();
        // Inside the folder the moved image is listed by its new name.
        waitFor(() -> row(list, "门头照") != null);
        row(list, "门头照").performClick();
        FileDisplayActivity viewer = Robolectric.buildActivity(FileDisplayActivity.class, waitForStart(FileDisplayActivity.class)).setup().get();
        final WebView page = (WebView) ((ViewGroup) viewer.findViewById(R.id.mSuperFileView)).getChildAt(0);
        // Waits until the viewer's web page has loaded a local file.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The shown file has the byte size of the PNG written by images(), so the viewer got the
        // uploaded bytes.
        assertEquals(Files.size(new File(app.getCacheDir(), "门头.png").toPath()),
                new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath()).length());
    }

    @Test
    public void attachmentViewerLeavesNoDownloadRunningOnceTheFileIsShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the viewer directly on a file address on the server, without the keyboard cloud.
        FileDisplayActivity.start(host, server.url() + "/files/unimg.png");
        FileDisplayActivity viewer = Robolectric.buildActivity(FileDisplayActivity.class, waitForStart(FileDisplayActivity.class)).setup().get();
        final WebView page = (WebView) ((ViewGroup) viewer.findViewById(R.id.mSuperFileView)).getChildAt(0);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

        // the downloading thread ends with nothing more queued
        waitFor(() -> {
            // Scans every live thread's stack for a frame in ImageCache or a class nested in it
            // (startsWith also matches ImageCache$ names); the wait ends once none is found.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(ImageCache.class.getName())) return false;
                }
            }
            return true;
        });
    }

    @Test
    public void cameraGrantedWithStorageRefusedIsNotAskedForAgain() throws Exception {
        openKeyboardCloud();
        KeyboardCloudActivity activity = Robolectric.buildActivity(KeyboardCloudActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
        // Waits for the file page, where the "+" menu is.
        waitFor(() -> flipper.getDisplayedChild() == 2);
        activity.findViewById(R.id.addMenuView).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cameraView).performClick();
        // The camera entry asks for permissions; the request is kept to answer it and to compare
        // afterwards.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        // the user allows the camera and refuses storage
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Three results, one per requested permission in order: the first granted, the other two
        // denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // assertSame proves no new request replaced the one already answered.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    /** Turns the module on as the introduction's last page does (/Shop/OpenKeyboardCloud). */
    private void openKeyboardCloud() throws Exception {
        // Sends the shop id as a string.
        new ApiInitializerImpl().openKeyboardCloud("" + shopId);
    }

    /**
     * Adds one record straight through OnlineFileApiImpl; the tests pass 0 for a folder and 4 for
     * an image.
     */
    private static void addFile(String name, int type) throws Exception {
        FileInfo file = new FileInfo();
        file.setName(name);
        file.setFileType(type);
        new OnlineFileApiImpl().addFiles(new ArrayList<>(Collections.singletonList(file)), null, null);
    }

    /** PNG files of these names in the app's cache, as the album picker answers them (their paths). */
    private ArrayList<String> images(String... names) throws Exception {
        // Each file is a 4 x 4 ARGB_8888 bitmap saved as PNG at quality 100 in the cache directory
        // under its given name.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The row of the listed file with this name, or null. */
    private static View row(ListView list, String name) {
        // Compares the full stored name; getView with no view to reuse has the adapter build that
        // row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileInfo) list.getAdapter().getItem(i)).getName())) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    /**
     * The file list sits inside the ptrListView layout.
     */
    private static ListView fileList(KeyboardCloudActivity activity) {
        return (ListView) activity.findViewById(R.id.ptrListView).findViewById(R.id.listView);
    }
}
