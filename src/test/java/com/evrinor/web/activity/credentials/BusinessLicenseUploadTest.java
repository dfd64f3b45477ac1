package com.evrinor.web.activity.credentials;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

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
 * Getting certified: the business licence step submits the licence of the shop as a legal
 * person's, and the checklist gets the credentials back; the checklist's delete takes the shop away.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessLicenseUploadTest {

    private static final String MOBILE = "13800000091";
    private BackendServer server;
    private UserDetailInfo user;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        user = signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void licenceIsSubmittedAndHandedBack() {
        CredentialInfo info = new CredentialInfo();
        info.setShopId(user.getShopId());
        info.setStatus(-2);
        info.setIsLegalPerson(1);
        info.setCompanyLicense("file:///licence.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadBusinessLicenseActivity.class);
        intent.putExtra("tag_credentials", info);
        intent.putExtra("tag_shopid", user.getShopId());
        UploadBusinessLicenseActivity screen = Robolectric.buildActivity(UploadBusinessLicenseActivity.class, intent).setup().get();

        screen.findViewById(R.id.nextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        waitFor(() -> server.records(MOBILE, "credentials").stream().anyMatch(r -> r.contains("file:///licence.jpg")));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CredentialInfo back = (CredentialInfo) shadowOf(screen).getResultIntent().getSerializableExtra("tag_credentials");
        assertEquals("file:///licence.jpg", back.getCompanyLicense());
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
        checklist.findViewById(R.id.deleteView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitForStart(MainTabActivity.class);
        assertEquals("0", new AppUserApiImpl().getCredentialShop(user.getShopId() + "").getStatus());
    }
}
