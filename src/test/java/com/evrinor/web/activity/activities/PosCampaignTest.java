/*
 * Signs in on a fresh BackendServer and passes a campaign of type 1 through the account screens.
 * The test checks the personal and company forms, then saves a company account. The first save
 * asks for the opening licence, and the result is fed back. The second save binds the account on
 * the server and opens SelectPosNumActivity. From there two machines are chosen and paid for, and
 * the server records the deposit order as unpaid.
 */
package com.evrinor.web.activity.activities;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.PosPayActivity;
import com.evrinor.web.activity.PosPayStatusActivity;
import com.evrinor.web.activity.UploadPosCredentialsActivity;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * POS campaign: the business type chosen opens its account form; a company binds its account
 * once the opening licence is uploaded, then picks the number of machines and pays their deposit
 * through Alipay, which leaves the deposit order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PosCampaignTest {

    private static final String MOBILE = "13800000272";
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
    public void companyBindsAccountAfterLicenceThenPicksMachines() {
        ActivitiesInfo campaign = new ActivitiesInfo();
        // Type 1 travels with the campaign through each screen and is checked again in the intent
        // that reaches SelectPosNumActivity.
        campaign.setType(1);
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), SelectBusinessActivity.class).putExtra("tag_data", campaign);
        SelectBusinessActivity select = Robolectric.buildActivity(SelectBusinessActivity.class, choice).setup().get();
        // The personal entry opens AddPersonBankCardActivity, and only its viewFlipper visibility
        // is checked before the test returns to the selection screen.
        select.findViewById(R.id.personBankView).performClick();
        AddPersonBankCardActivity person = Robolectric.buildActivity(AddPersonBankCardActivity.class,
                waitForStart(AddPersonBankCardActivity.class)).setup().get();
        assertEquals(View.VISIBLE, person.findViewById(R.id.viewFlipper).getVisibility());
        select.findViewById(R.id.selectBankTypeView).performClick();
        Intent form = waitForStart(AddBankCardActivity.class);
        // The company form is told it is for a company through this boolean extra; the default of
        // false makes the check fail if the extra is missing.
        assertTrue(form.getBooleanExtra("tag_iscompany", false));

        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class, form).setup().get();
        ((EditText) card.findViewById(R.id.companyNameView)).setText("杭州明远商贸有限公司");
        ((EditText) card.findViewById(R.id.companyCardNoView)).setText("571908877610301");
        ((EditText) card.findViewById(R.id.companyBankNameView)).setText("招商银行杭州分行");
        // The first save, made before any licence exists, starts the upload screen for a result
        // instead of binding the account.
        card.findViewById(R.id.saveBtn).performClick();
        Intent upload = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(UploadPosCredentialsActivity.CredentialType.BANKACCOUNTOPENLICENCE, upload.getSerializableExtra("tag_credentialtype"));
        PosUpCredentialsInfo licence = new PosUpCredentialsInfo();
        licence.setBankAccountOpenLicenceUrl(server.url() + "/files/licence.png");
        // The result is fed back as RESULT_OK with a licence URL pointing at the local server;
        // after this the form shows the licence as uploaded.
        shadowOf(card).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("tag_credentials", licence));
        assertEquals("已上传", ((TextView) card.findViewById(R.id.bankAccountOpenLicenceUrlView)).getText().toString());

        // With the licence present, the second save binds the account, starts SelectPosNumActivity
        // and finishes the form.
        card.findViewById(R.id.saveBtn).performClick();
        Intent numbers = waitForStart(SelectPosNumActivity.class);
        assertEquals(campaign.getType(), ((ActivitiesInfo) numbers.getSerializableExtra("tag_data")).getType());
        waitFor(card::isFinishing);
        // Record 0 under "allinpay" is the binding, sent with the company name, From "1" and
        // CompanyNature "2".
        String bound = server.records(MOBILE, "allinpay").get(0);
        assertTrue(bound, bound.contains("\"BankAccountName\":\"杭州明远商贸有限公司\"") && bound.contains("\"From\":\"1\"")
                && bound.contains("\"CompanyNature\":\"2\""));

        // Two machines: the deposit for two is asked and paid through Alipay, which leaves it unpaid.
        SelectPosNumActivity count = Robolectric.buildActivity(SelectPosNumActivity.class, numbers).setup().get();
        // Pressing lessen and then add must end at 2: this holds whether the count starts at 2, or
        // starts at 1 and lessen stops at 1.
        count.findViewById(R.id.lessenAmountView).performClick();
        count.findViewById(R.id.addAmountView).performClick();
        assertEquals("2", ((TextView) count.findViewById(R.id.amountView)).getText().toString());
        count.findViewById(R.id.applyView).performClick();
        PosPayActivity pay = Robolectric.buildActivity(PosPayActivity.class, waitForStart(PosPayActivity.class)).setup().get();
        assertEquals("台数：2", ((TextView) pay.findViewById(R.id.numberView)).getText().toString());
        // Neither any text containing "inviter" nor the inviter name view may appear on the pay
        // screen.
        assertFalse(containsText(pay.findViewById(android.R.id.content), "inviter"));
        assertFalse(pay.findViewById(R.id.inviterNameView).isShown());
        // The deposit for two machines is 198.00, which is 99.00 per machine.
        assertEquals("支付(198.00元)", ((TextView) pay.findViewById(R.id.payView)).getText().toString());
        pay.findViewById(R.id.payView).performClick();
        // The result screen must receive false in "tag_data"; the default of true makes the check
        // fail if the extra is absent.
        assertFalse(waitForStart(PosPayStatusActivity.class).getBooleanExtra("tag_data", true));
        // Record 1 under "allinpay" is the deposit order, stored with the amount as the string
        // "198.00" and PayStatus 0.
        String order = server.records(MOBILE, "allinpay").get(1);
        assertTrue(order, order.contains("\"Amount\":\"198.00\"") && order.contains("\"PayStatus\":0"));
    }
}
