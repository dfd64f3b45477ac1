/*
 * Drives the shop credential screens in Robolectric against a local backend that is started and
 * signed into before each test and stopped after it. Robolectric launches nothing by itself, so
 * each test takes the intent a click produced from waitForStart, builds the next activity from it,
 * and acts as the user by clicking views and confirming dialogs. Results are checked through the
 * backend's recorded requests, the finished screen's result intent, or the app's API. The upload
 * test calls the web page's JavaScript bridge directly and feeds the image picker's reply back by
 * hand. The layout test walks every view of each screen recursively.
 */
package com.evrinor.web.activity.credentials;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.CredentialsFailedActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.shop.BusinessMngActivity;
import com.evrinor.web.activity.shop.SelCrednetialActivity;
import com.evrinor.web.activity.user.UserCenterBusinessBaseInfoActivity;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.WithDrawCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.backend.BackendServer;

/**
 * Getting certified: the shop info's licence entry opens the shop's credentials page, whose photo
 * upload stores the photo and hands its address to the page; the business licence step submits the licence of the shop as a legal
 * person's, and the checklist gets the credentials back; the checklist's bank card row, with no
 * card on record, goes to adding one; the checklist's delete takes the shop away;
 * the credential screens show words, not their view ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessLicenseUploadTest {

    /**
     * Holds the PNG written for the upload test; JUnit deletes the folder after each test, so no
     * file carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used both to sign in and as the key for reading back server.records, so the two always refer
     * to the same account.
     */
    private static final String MOBILE = "13800000091";
    private BackendServer server;
    /**
     * Set by signIn in setUp; its shop id goes into the intents, the expected page address and the
     * bridge call, and several tests set its ID name before building a screen.
     */
    private UserDetailInfo user;

    @Before
    public void setUp() throws Exception {
        // A new backend is started for each test and then signed into, so records written by one
        // test are not seen by the next.
        server = startBackend();
        user = signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp for this test.
        server.stop();
    }

    @Test
    public void shopInfoOpensTheShopsCredentialsPageWhichUploadsAPhoto() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Tab index 3 is the one whose fragment is looked up under the tag "tab_user"; idling the
        // main looper lets the tab switch finish so the fragment has a view to search.
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_user").getView().findViewById(R.id.businessMngLayout).performClick();
        // waitForStart yields the intent the click launched, and building the activity from it
        // reproduces the navigation step the real system would perform.
        BusinessMngActivity hub = Robolectric.buildActivity(BusinessMngActivity.class, waitForStart(BusinessMngActivity.class)).setup().get();
        // The credential row is clicked only after it becomes visible, rather than straight after
        // setup.
        waitFor(() -> hub.findViewById(R.id.credentialLayout).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.credentialLayout).performClick();
        Activity types = Robolectric.buildActivity(SelCrednetialActivity.class, waitForStart(SelCrednetialActivity.class)).setup().get();
        types.findViewById(R.id.receiptLayout).performClick();
        UserCenterBusinessBaseInfoActivity info = Robolectric.buildActivity(UserCenterBusinessBaseInfoActivity.class,
                waitForStart(UserCenterBusinessBaseInfoActivity.class)).setup().get();
        // The status text must read 待完善 before the row is clicked, which is the state this newly
        // signed-in shop is checked in.
        waitFor(() -> "待完善".equals(((TextView) info.findViewById(R.id.credentialView)).getText().toString()));
        info.findViewById(R.id.credentialLayout).performClick();
        Intent page = waitForStart(WebViewActivity.class);
        // The page address is the backend's base address, the credentials page path and the shop
        // id as its query value, so a different shop id gives a different address.
        assertEquals(server.url() + "/Credentials/Index.html?shopId=" + user.getShopId(), page.getStringExtra("tag_url"));

        // what the page's script does for the licence photo: window.App.uploadCredentials(shopId, callback)
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.WebViewUrl);
        // Camera and storage permissions are granted before the bridge is called, so that in this
        // test the call goes on to the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((JsBridge) shadowOf(webView).getJavascriptInterface("App")).uploadCredentials(user.getShopId() + "", "onLicence");
        shadowOf(Looper.getMainLooper()).idle();
        // The selector's launch intent is kept so that receiveResult below answers that same
        // request.
        Intent pick = waitForStart(MultiImageSelectorActivity.class);
        File photo = folder.newFile("licence.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 40 by 30 PNG is written so the app has a decodable image file to upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The reply carries one path under select_result, standing for the photo the user chose in
        // the selector.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // the page gets the stored photo's address back
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onLicence(\"" + server.url() + "/files/"));
    }

    @Test
    public void licenceIsSubmittedAndHandedBack() {
        // The credentials the screen receives; the licence value set here is what is later
        // searched for in the backend's records and in the returned result.
        CredentialInfo info = new CredentialInfo();
        info.setShopId(user.getShopId());
        info.setStatus(-2);
        info.setIsLegalPerson(1);
        info.setCompanyLicense("file:///licence.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadBusinessLicenseActivity.class);
        intent.putExtra("tag_credentials", info);
        intent.putExtra("tag_shopid", user.getShopId());
        UploadBusinessLicenseActivity screen = Robolectric.buildActivity(UploadBusinessLicenseActivity.class, intent).setup().get();

        // Next asks for confirmation first; idling lets the dialog appear before its OK button is
        // pressed.
        screen.findViewById(R.id.nextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        // The submission counts only once a request recorded under "credentials" contains the
        // licence path; then the screen must finish with RESULT_OK and hand back the credentials,
        // licence included, under the same extra key it was given.
        waitFor(() -> server.records(MOBILE, "credentials").stream().anyMatch(r -> r.contains("file:///licence.jpg")));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CredentialInfo back = (CredentialInfo) shadowOf(screen).getResultIntent().getSerializableExtra("tag_credentials");
        assertEquals("file:///licence.jpg", back.getCompanyLicense());
    }

    /** Fails on a text view that shows its own id's name as its text. */
    private static void assertNoIdShown(View view) {
        // Only views with an assigned id (greater than zero) are checked; for example a TextView
        // with id nextView whose text reads "nextView" fails the assertion.
        if (view instanceof TextView && view.getId() > 0) {
            assertNotEquals(view.getResources().getResourceEntryName(view.getId()), ((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a plain view runs no iterations,
        // while a group recurses into each child, covering the whole tree at any depth.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertNoIdShown(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void credentialScreensNameTheirRowsAndButtons() {
        user.setIDName("李四");
        CredentialInfo info = new CredentialInfo();
        info.setShopId(user.getShopId());
        info.setStatus(-2);
        WithDrawCard card = new WithDrawCard();
        card.setAccountNo("6222020000000001");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each of the four screens is built with only the extras it reads and then checked from
        // its decor view down, so rows and buttons in every part of the window are covered.
        assertNoIdShown(Robolectric.buildActivity(UploadBusinessLicenseActivity.class, new Intent(app, UploadBusinessLicenseActivity.class)
                .putExtra("tag_shopid", user.getShopId())).setup().get().getWindow().getDecorView());
        assertNoIdShown(Robolectric.buildActivity(SelectCredentialsActivity.class, new Intent(app, SelectCredentialsActivity.class)
                .putExtra("tag_credentials", info)).setup().get().getWindow().getDecorView());
        assertNoIdShown(Robolectric.buildActivity(CredentialsFailedActivity.class, new Intent(app, CredentialsFailedActivity.class)
                .putExtra("tag_credentialsinfo", info)).setup().get().getWindow().getDecorView());
        assertNoIdShown(Robolectric.buildActivity(AddShopCardWithCardImgActivity.class, new Intent(app, AddShopCardWithCardImgActivity.class)
                .putExtra("tag_data", card).putExtra("tag_data_credentials", info)).setup().get().getWindow().getDecorView());
    }

    @Test
    public void bankCardRowWithoutACardOnRecordOpensTheCardAdding() {
        user.setIDName("李四");
        CredentialInfo info = new CredentialInfo();
        info.setShopId(user.getShopId());
        info.setStatus(-2);
        SelectCredentialsActivity checklist = Robolectric.buildActivity(SelectCredentialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCredentialsActivity.class)
                        .putExtra("tag_credentials", info)).setup().get();
        // The info carries no bank card, so tapping the bank card row is expected to start
        // AddBackCardActivity, which waitForStart waits for.
        checklist.findViewById(R.id.bankcardLayout).performClick();
        waitForStart(AddBackCardActivity.class);
    }

    @Test
    public void checklistDeleteRemovesTheShop() throws Exception {
        user.setIDName("李四"); // the ID check comes before a shop is opened
        CredentialInfo info = new CredentialInfo();
        info.setShopId(user.getShopId());
        info.setStatus(-2);
        SelectCredentialsActivity checklist = Robolectric.buildActivity(SelectCredentialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCredentialsActivity.class)
                        .putExtra("tag_credentials", info)).setup().get();
        // Delete asks for confirmation; after OK the app starts MainTabActivity, and the shop's
        // credential status read back through the API must be "0".
        checklist.findViewById(R.id.deleteView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitForStart(MainTabActivity.class);
        assertEquals("0", new AppUserApiImpl().getCredentialShop(user.getShopId() + "").getStatus());
    }
}
