package com.evrinor.web.service;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.fileplayer.FileDisplayActivity;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.activity.quickreply.EditQuickReplyInfoActivity;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.inputview.MaterialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * The cloud keyboard (InputService's view) against the backend stand-in: its quick reply page lists
 * the shop's text replies and types tapped ones into the field one after the other, a bank account
 * written from its receipt page is listed there, its price page lists the shop's categories and
 * opens the price module's settings, started in an app it shows the shop's online files and opens a
 * tapped one, a tapped folder shows all its files, a shop picked on it is logged into, signed out it
 * asks to log in, and a number key pressed before any field has it types nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InputServiceTest {

    private static final String MOBILE = "13800000401";
    private BackendServer server;
    /**
     * Set by keyboard(); every test calls it so tearDown has a service to destroy.
     */
    private ServiceController<InputService> keyboardService;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        // unregisters the service from the event bus
        keyboardService.destroy();
        server.stop();
    }

    @Test
    public void quickReplyPageListsTheShopsRepliesAndTypesThemInTurn() throws Exception {
        signIn(server, MOBILE);
        server.addRecord(MOBILE, "quickreply", "quickreply", "Scene", 2, "Type", 1, "Content", "您好，今天有货");
        server.addRecord(MOBILE, "quickreply", "quickreply", "Scene", 2, "Type", 1, "Content", "明天到货");
        InputService service = keyboard();
        View keyboard = service.onCreateInputView();

        keyboard.findViewById(R.id.quickReplyIconView).performClick();
        // The pager makes its pages only once shown in a window, so the reply list is found after
        // this.
        layOut(keyboard);

        final ListView list = (ListView) keyboard.findViewById(R.id.quickReplyListView).findViewById(R.id.listView);
        // the replies and the list's "manage" footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The reply added last is listed first.
        assertEquals("明天到货", ((QuickReplyInfo) list.getAdapter().getItem(0)).getContent());

        // the keyboard shown on a field (the system's part: its connection, and the window shown)
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(new EditorInfo()), new EditorInfo());
        // No window exists here, so the flag it would set is set directly.
        ReflectionHelpers.setField(service, "mDecorViewVisible", true);
        // tapped in turn: each goes after the one before
        list.getAdapter().getView(1, null, list).performClick();
        // Row 1 (您好，今天有货) is tapped before row 0 (明天到货), so the field reads them in that order.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("您好，今天有货明天到货", field.getText().toString());
    }

    @Test
    public void bankAccountWrittenFromTheReceiptPageIsListed() throws Exception {
        signIn(server, MOBILE);
        View keyboard = keyboard().onCreateInputView();
        keyboard.findViewById(R.id.gatherView).performClick();
        layOut(keyboard);

        keyboard.findViewById(R.id.menuBankcardView).performClick();
        keyboard.findViewById(R.id.addView).performClick();
        EditQuickReplyInfoActivity edit = Robolectric.buildActivity(EditQuickReplyInfoActivity.class, waitForStart(EditQuickReplyInfoActivity.class)).setup().get();
        assertEquals("新建银行账户", ((CustomButtonTop) edit.findViewById(R.id.actionbar)).getTitle());
        ((EditText) edit.findViewById(R.id.descriptionView)).setText("工商银行 6222 张三");
        ((CustomButtonTop) edit.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The screen finishes once the account is saved.
        waitFor(edit::isFinishing);

        keyboard.findViewById(R.id.gatherView).performClick();
        final ListView list = (ListView) keyboard.findViewById(R.id.bankcardListView).findViewById(R.id.listView);
        // the account and the list's footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("工商银行 6222 张三", ((QuickReplyInfo) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void pricePageListsCategoriesAndOpensThePriceModule() throws Exception {
        signIn(server, MOBILE);
        new AppUserApiImpl().removeEmployee(1); // /Shop/ApplyModule type 1: the price module
        View keyboard = keyboard().onCreateInputView();

        keyboard.findViewById(R.id.priceProductView).performClick();
        layOut(keyboard);

        final ListView list = (ListView) keyboard.findViewById(R.id.categoryListView).findViewById(R.id.listView);
        // the category catalogue's three first levels, then the one for products without a category
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("水果", ((CategoryInfo) list.getAdapter().getItem(0)).getName());
        assertEquals("未分类", ((CategoryInfo) list.getAdapter().getItem(3)).getName());
        keyboard.findViewById(R.id.settingView).performClick();
        assertNotNull(waitForStart(MainPriceActivity.class));
    }

    @Test
    public void keyboardStartsOnTheShopsFilesAndOpensOne() throws Exception {
        signIn(server, MOBILE);
        FileInfo file = new FileInfo();
        file.setName("报价单.xlsx");
        file.setFileType(1);
        new OnlineFileApiImpl().addFiles(new ArrayList<>(Collections.singletonList(file)), null, null);
        View keyboard = keyboardOnTheFiles();

        GridView grid = (GridView) keyboard.findViewById(R.id.materialGridView).findViewById(R.id.gridView);
        // listed by its name, the extension being its type
        assertEquals("报价单", ((FileInfo) grid.getAdapter().getItem(1)).getName());
        // Position 0 is the add place; 1 is the file.
        grid.getAdapter().getView(1, null, grid).performClick();
        // Lets the tap's popup show before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.openView).performClick();
        assertEquals("报价单", waitForStart(FileDisplayActivity.class).getStringExtra("tag_title"));
    }

    @Test
    public void folderOfNineteenFilesShowsThemAll() throws Exception {
        signIn(server, MOBILE);
        server.addRecord(MOBILE, "onlinefile", "onlinefile", "Name", "资料", "FileType", 0);
        // The folder is the only top-level entry, so it is entry 0.
        String folder = new OnlineFileApiImpl().getFileList(null, null).getData().get(0).getGuid();
        for (int i = 0; i < 19; i++) {
            server.addRecord(MOBILE, "onlinefile", "onlinefile", "Name", "文件" + i, "FileType", 1, "ParentGuid", folder);
        }
        View keyboard = keyboardOnTheFiles();
        final GridView grid = (GridView) keyboard.findViewById(R.id.materialGridView).findViewById(R.id.gridView);

        grid.getAdapter().getView(1, null, grid).performClick();

        // the back and add places, then all 19 files: a short page holds none back for a next page
        waitFor(() -> grid.getAdapter().getCount() > 2);
        // Waiting for more than the two places, then asserting 21 exactly, fails a list that stops
        // at one page instead of waiting on it.
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void shopPickedOnTheKeyboardIsLoggedInto() throws Exception {
        signIn(server, MOBILE);
        // Taken before the pick; a different token afterwards shows the shop was logged into.
        String oldToken = AppPreferences.getToken(RuntimeEnvironment.getApplication()).getToken();
        View keyboard = keyboard().onCreateInputView();
        layOut(keyboard);

        keyboard.findViewById(R.id.shopLayout).performClick();

        final View switchShop = keyboard.findViewById(R.id.switchShopView);
        // The switch panel shows at once, before its shop list has loaded.
        assertEquals(View.VISIBLE, switchShop.getVisibility());
        final ListView shops = (ListView) switchShop.findViewById(R.id.listView);
        // This mobile has a single shop to pick.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        shops.getAdapter().getView(0, null, shops).performClick();
        waitFor(() -> switchShop.getVisibility() == View.GONE);
        assertNotEquals(oldToken, AppPreferences.getToken(RuntimeEnvironment.getApplication()).getToken());
    }

    @Test
    public void shopPickedInsideAFolderShowsTheTopLevelWithoutBack() throws Exception {
        signIn(server, MOBILE);
        FileInfo folder = new FileInfo();
        folder.setName("报价");
        folder.setFileType(0);
        new OnlineFileApiImpl().addFiles(new ArrayList<>(Collections.singletonList(folder)), null, null);
        View keyboard = keyboardOnTheFiles();
        final GridView grid = (GridView) keyboard.findViewById(R.id.materialGridView).findViewById(R.id.gridView);
        grid.getAdapter().getView(1, null, grid).performClick();
        View material = keyboard.findViewById(R.id.materialGridView);
        while (!(material instanceof MaterialView)) material = (View) material.getParent();
        assertEquals(View.VISIBLE, material.findViewById(R.id.backView).getVisibility());

        keyboard.findViewById(R.id.shopLayout).performClick();
        final View switchShop = keyboard.findViewById(R.id.switchShopView);
        final ListView shops = (ListView) switchShop.findViewById(R.id.listView);
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        shops.getAdapter().getView(0, null, shops).performClick();
        waitFor(() -> switchShop.getVisibility() == View.GONE);
        // back at the top level: no back button to tap into a folder that is no longer open
        assertEquals(View.GONE, material.findViewById(R.id.backView).getVisibility());
    }

    @Test
    public void signedOutKeyboardAsksToLogIn() {
        // No signIn: no saved session.
        View keyboard = keyboard().onCreateInputView();

        keyboard.findViewById(R.id.quickReplyIconView).performClick();

        View sessionFail = keyboard.findViewById(R.id.sessionFailDialogView);
        assertEquals(View.VISIBLE, sessionFail.getVisibility());
        sessionFail.findViewById(R.id.loginAppView).performClick();
        assertNotNull(waitForStart(LoginByMobileActivity.class));
    }

    @Test
    public void numberKeyPressedWithNoFieldBoundTypesNothing() {
        View keyboard = keyboard().onCreateInputView();
        KeyboardView numPad = (KeyboardView) keyboard.findViewById(R.id.simpleNumKeyBoardView);

        // no field has the keyboard yet, so the service has no input connection
        ((KeyboardView.OnKeyboardActionListener) ReflectionHelpers.getField(numPad, "mKeyboardActionListener")).onKey('1', new int[]{'1'});
    }

    /** The keyboard started in WeChat, once its files page shows the "add" place and the one entry added. */
    private View keyboardOnTheFiles() {
        InputService service = keyboard();
        View keyboard = service.onCreateInputView();
        layOut(keyboard);
        EditorInfo field = new EditorInfo();
        // WeChat's package, for which the keyboard starts on its files page.
        field.packageName = "com.tencent.mm";
        service.onStartInputView(field, false);
        final GridView grid = (GridView) keyboard.findViewById(R.id.materialGridView).findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return keyboard;
    }

    private InputService keyboard() {
        // create() runs onCreate; the controller is kept for tearDown.
        keyboardService = Robolectric.buildService(InputService.class).create();
        return keyboardService.get();
    }

    /** Shows the keyboard in a window, as the input method's window would: its pager makes its pages then. */
    private static void layOut(View keyboard) {
        // A bare activity gives the keyboard a window; idling runs its layout and the pager's page
        // creation.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(keyboard);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
