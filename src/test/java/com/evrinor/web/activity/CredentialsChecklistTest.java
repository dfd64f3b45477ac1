/*
 * Tests the credentials screens for one bank card, B100, against a local BackendServer holding the
 * signed-in number's credential records. Screens pass a BankCardInfo and a CredentialsInfo on
 * through Intent extras; each test builds a screen either from such extras directly or from the
 * Intent the previous screen recorded. The tests idle the main looper before reading the latest
 * dialog and clicking its OK button. Photo upload uses a real PNG written to a temporary folder
 * and returned as SelImageActivity's result.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Getting certified by bank card (the card's credential screens): from the start page the
 * prompt loads the card's credentials into the checklist, which submits a complete set for audit
 * and sends a missing photo to its upload screen; the licence page uploads and saves the licence
 * photo and goes on to the checklist.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsChecklistTest {

    private static final String MOBILE = "13800000122";
    /**
     * Gives each test an empty folder, removed after it, for the photo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private BankCardInfo card;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        // The name set here appears in the checklist title, and the bank id is what the server
        // records are matched on.
        card = new BankCardInfo();
        card.setBankid("B100");
        card.setBankaccountname("张三丰");
        card.setCredentialsStatus(-1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void beginLoadsChecklistWhichSubmitsForAudit() {
        // All four photo URLs are set and the fail detail is empty, so the set counts as complete.
        server.addRecord(MOBILE, "Credentials", "credential", "Bankid", "B100", "Idcardfronturl", "file:///f.jpg",
                "Idcardbackurl", "file:///b.jpg", "Personphotourl", "file:///p.jpg", "Bankcardfronturl", "file:///c.jpg",
                "Auditfaildetail", "");
        Intent begin = new Intent(RuntimeEnvironment.getApplication(), CredentialsBeginActivity.class);
        begin.putExtra("tag_corporateperson", false);
        begin.putExtra("tag_bankcard", card);
        CredentialsBeginActivity beginScreen = Robolectric.buildActivity(CredentialsBeginActivity.class, begin).setup().get();
        beginScreen.findViewById(R.id.beginView).performClick();
        // Idling lets the dialog the begin click opens be shown, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        Intent open = waitForStart(SelectCredentialsActivity.class);
        SelectCredentialsActivity checklist = Robolectric.buildActivity(SelectCredentialsActivity.class, open).setup().get();
        // The title greets the account holder by the name set on the card.
        assertTrue(((TextView) checklist.findViewById(R.id.titleView)).getText().toString().startsWith("尊敬的张三丰"));
        // Shown as uploaded because the server record has a Personphotourl.
        assertEquals("已上传", ((TextView) checklist.findViewById(R.id.personPhotoView)).getText().toString());

        checklist.findViewById(R.id.applyView).performClick();
        waitForStart(ApplyAuditCredentialSuccessActivity.class);
    }

    @Test
    public void licencePhotoIsUploadedAndSubmitted() throws Exception {
        File photo = folder.newFile("licence.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 40 by 30 PNG, so the screen has an image file it can read and upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ValidateCredentialsActivity licence = Robolectric.buildActivity(ValidateCredentialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateCredentialsActivity.class)
                        .putExtra("tag_bankcardinfo", card).putExtra("tag_channelopen", true)).setup().get();
        // The click opens the image picker; the test answers it as the picker would, with the
        // chosen paths under select_result.
        licence.findViewById(R.id.upBusinessLicenseView).performClick();
        Intent pick = waitForStart(SelImageActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // pick is the Intent waitForStart returned, used to match the result to its request.
        shadowOf(licence).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The re-upload view turning visible marks the picked photo as taken in.
        waitFor(() -> licence.findViewById(R.id.upReBusinessLicenseView).getVisibility() == View.VISIBLE);

        licence.findViewById(R.id.nextView).performClick();
        // A stored record with this bank id and a /files/ path shows the upload reached the server
        // and was saved with the card's credentials.
        waitFor(() -> server.records(MOBILE, "credentials").stream().anyMatch(r -> r.contains("B100") && r.contains("/files/")));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "营业执照已保存"));
    }

    @Test
    public void missingPhotoOpensItsUploadAndLicencePageGoesOn() {
        // Only the two ID card photos are set; the person photo is left empty.
        CredentialsInfo partial = new CredentialsInfo();
        partial.setIdcardfronturl("file:///f.jpg");
        partial.setIdcardbackurl("file:///b.jpg");
        partial.setAuditfaildetail("");
        SelectCredentialsActivity checklist = Robolectric.buildActivity(SelectCredentialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCredentialsActivity.class)
                        .putExtra("tag_data", card).putExtra("tag_credentials", partial)
                        .putExtra("tag_iscorporateinfo", true)).setup().get();
        checklist.findViewById(R.id.applyView).performClick();
        Intent upload = waitForStart(UploadCredentialsActivity.class);
        // Apply is expected to open the upload screen for the missing person photo.
        assertEquals(UploadCredentialsActivity.CredentialType.PERSONPHOTO, upload.getSerializableExtra("tag_credentialtype"));

        server.addRecord(MOBILE, "Credentials", "credential", "Bankid", "B100", "Businesslicenseurl", "file:///l.jpg", "Iscorporate", "0");
        CredentialsInfo withLicence = new CredentialsInfo();
        withLicence.setBusinesslicenseurl("file:///l.jpg");
        // The licence URL is already in the extras, so next needs no new upload.
        ValidateCredentialsActivity licence = Robolectric.buildActivity(ValidateCredentialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateCredentialsActivity.class)
                        .putExtra("tag_bankcardinfo", card).putExtra("tag_credentials", withLicence)
                        .putExtra("tag_channelopen", true)).setup().get();
        licence.findViewById(R.id.nextView).performClick();
        // Idling again lets the confirmation dialog show before its OK button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Intent next = waitForStart(SelectCredentialsActivity.class);
        // the licence names someone else (iscorporate "0"): the legal person's ID card is asked for too
        assertEquals(false, next.getBooleanExtra("tag_iscorporateinfo", true));
        assertEquals(true, next.getBooleanExtra("tag_iscorporateperson", false));
    }
}
