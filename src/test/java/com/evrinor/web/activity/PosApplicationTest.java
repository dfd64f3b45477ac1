/*
 * Checks the POS application screens against the test backend, with the signed-in user's record
 * set as shop info before each test. The tests cover four paths: a company settlement account is
 * bound and then its licence upload is asked for; an applied shop is in audit and binds a
 * recommender found by mobile; a personal form is refused for a short name or a bad ID number; and
 * two backend statuses lead to the refused-images screen or to a confirm dialog.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.PosBankAccount;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.widget.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * POS application from the module screen: a shop that has not applied chooses a company
 * settlement account, binds it, and is then asked for the account's licence; one applied with its
 * licence is in audit and binds a recommender found by mobile; a rejected application shows what
 * was refused; one to be made again is confirmed first.
 */
@RunWith(RobolectricTestRunner.class)
public class PosApplicationTest {

    private static final String MOBILE = "13800000271";
    private BackendServer server;
    /**
     * The shop record is loaded once per test and stored as the application's shop info. Tests
     * change it in place (see the status set to -1) or replace it with a fresh copy.
     */
    private User shop;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        shop = new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData();
        WebApplication.getInstance().setShopInfo(shop);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void companyAccountIsBoundThenItsLicenceAsked() {
        // The default bank account record gives the company name that the hub later shows for the
        // bound account.
        server.addRecord(MOBILE, "AllinpayPOS", "defaultbankaccount", "CompanyName", "杭州明远商贸有限公司");
        MerchantChannels alipay = new MerchantChannels();
        alipay.setType("AlipayT1");
        alipay.setText("支付宝T1");
        // A channel with status 0 shows its name with the failed marker visible.
        alipay.setStatus(0);
        ArrayList<MerchantChannels> channels = new ArrayList<>();
        channels.add(alipay);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ModuleOpenActivity.class).putExtra("tag_merchantchannels", channels);
        ModuleOpenActivity module = Robolectric.buildActivity(ModuleOpenActivity.class, open).setup().get();
        assertEquals("支付宝T1", ((TextView) module.findViewById(R.id.alipayt1)).getText().toString());
        assertEquals(View.VISIBLE, module.findViewById(R.id.alipayt1FailedView).getVisibility());
        module.findViewById(R.id.mMenuButton).performClick();
        // The menu button opens credential validation with images shown.
        assertTrue(waitForStart(ValidateCredentialsActivity.class).getBooleanExtra("tag_isshowimg", false));

        module.findViewById(R.id.posCredentialView).performClick();
        SelectPosCredentialActivity hub = Robolectric.buildActivity(SelectPosCredentialActivity.class, waitForStart(SelectPosCredentialActivity.class)).setup().get();
        // The company bank entry opens the account form in company mode.
        hub.findViewById(R.id.companyBankView).performClick();
        Intent form = waitForStart(AddPosBankCardActivity.class);
        assertTrue(form.getBooleanExtra("tag_iscompany", false));
        AddPosBankCardActivity card = Robolectric.buildActivity(AddPosBankCardActivity.class, form).setup().get();
        ((EditText) card.findViewById(R.id.companyCardNoView)).setText("110912345610201");
        // With only the card number filled, saving stops at the missing bank name.
        card.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.companyBankNameView)).setText("招商银行杭州分行");
        // With the bank name added, saving binds the account and sends the user back to a new hub.
        card.findViewById(R.id.saveBtn).performClick();

        hub = Robolectric.buildActivity(SelectPosCredentialActivity.class, waitForStart(SelectPosCredentialActivity.class)).setup().get();
        String bound = server.records(MOBILE, "allinpay").get(0);
        // The bound record holds the typed card number with BankAccountType "0", from the company
        // form.
        assertTrue(bound, bound.contains("\"BankCardNumber\":\"110912345610201\"") && bound.contains("\"BankAccountType\":\"0\""));
        assertEquals("杭州明远商贸有限公司", ((TextView) hub.findViewById(R.id.bankAccountNameView)).getText().toString());
        // For a company account the hub asks for the account-opening licence and hides the bank
        // card front image.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.bankAccountOpenLicenceUrlLayout).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.bankcardFrontLayout).getVisibility());
        // Applying from this state opens the upload screen for the licence type.
        hub.findViewById(R.id.applyView).performClick();
        assertEquals(UploadPosCredentialsActivity.CredentialType.BANKACCOUNTOPENLICENCE,
                waitForStart(UploadPosCredentialsActivity.class).getSerializableExtra("tag_credentialtype"));
    }

    @Test
    public void appliedShopIsInAuditThenBindsItsRecommenderByMobile() throws Exception {
        String recommender = "13800000273";
        // Registers the recommender through the verify code and login calls, so a user with that
        // mobile exists to be found. The code comes from the server's record of sent codes.
        new com.evrinor.web.api.impl.HttpApiClient().sendVerifyCode(recommender, "1");
        new com.evrinor.web.api.impl.AppUserApiImpl().loginOrRegister(recommender, server.smsCode(recommender), null, null, null);
        PosCredentialsInfo info = new PosCredentialsInfo();
        info.setBankAccountName("杭州明远商贸有限公司");
        PosUpCredentialsInfo images = new PosUpCredentialsInfo();
        images.setBankAccountOpenLicenceUrl(server.url() + "/files/unimg.png");
        info.setCredentials(images);
        // The hub is started with credentials that already include the licence image, so apply
        // goes straight to the success screen.
        SelectPosCredentialActivity.start(Robolectric.setupActivity(android.app.Activity.class), info);
        SelectPosCredentialActivity hub = Robolectric.buildActivity(SelectPosCredentialActivity.class, waitForStart(SelectPosCredentialActivity.class)).setup().get();
        hub.findViewById(R.id.applyView).performClick();
        waitForStart(ApplyPosCredentialSuccessActivity.class);

        // The shop info is fetched again so the module screen sees the status set by the
        // application.
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(shop.getUserId() + "").getData());
        ModuleOpenActivity module = Robolectric.buildActivity(ModuleOpenActivity.class).setup().get();
        assertEquals("审核中", ((TextView) module.findViewById(R.id.posCredentialView)).getText().toString());
        module.findViewById(R.id.posCredentialView).performClick();
        ApplyPosCredentialHandingActivity handing = Robolectric.buildActivity(ApplyPosCredentialHandingActivity.class,
                waitForStart(ApplyPosCredentialHandingActivity.class)).setup().get();
        handing.findViewById(R.id.bindRecommondView).performClick();
        // The mobile field's hint is "手机号", and the search uses the typed number.
        BindPosRecommondActivity search = Robolectric.buildActivity(BindPosRecommondActivity.class, waitForStart(BindPosRecommondActivity.class)).setup().get();
        assertEquals("手机号", ((EditText) search.findViewById(R.id.mobileView)).getHint().toString());
        ((EditText) search.findViewById(R.id.mobileView)).setText(recommender);
        search.findViewById(R.id.searchView).performClick();
        PosBindPersonInfoActivity person = Robolectric.buildActivity(PosBindPersonInfoActivity.class, waitForStart(PosBindPersonInfoActivity.class)).setup().get();
        assertEquals(recommender, ((TextView) person.findViewById(R.id.mobileView)).getText().toString());
        // Binding asks for confirmation in a dialog. Its OK button sends the bind.
        person.findViewById(R.id.bindView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        // Relaunching the handling screen reloads it, and the inviter block now shows the
        // recommender's mobile.
        ApplyPosCredentialHandingActivity.launch(module);
        handing = Robolectric.buildActivity(ApplyPosCredentialHandingActivity.class, waitForStart(ApplyPosCredentialHandingActivity.class)).setup().get();
        assertEquals(View.VISIBLE, handing.findViewById(R.id.inviterLayout).getVisibility());
        assertEquals(recommender, ((TextView) handing.findViewById(R.id.inviterMobileView)).getText().toString());
    }

    @Test
    public void personalFormChecksNameAndIdNumber() {
        // An empty account with no company flag opens the personal form.
        PosBankAccount account = new PosBankAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPosBankCardActivity.class).putExtra("tag_data", account);
        AddPosBankCardActivity card = Robolectric.buildActivity(AddPosBankCardActivity.class, intent).setup().get();
        ((EditText) card.findViewById(R.id.bankAccountNameView)).setText("王");
        // A one-character name is refused by the name check first.
        card.findViewById(R.id.userInfoLayout).performClick();
        assertEquals("姓名必须大于1位", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.bankAccountNameView)).setText("王小明");
        ((EditText) card.findViewById(R.id.accountCodeView)).setText("33010619900101123");
        card.findViewById(R.id.userInfoLayout).performClick();
        assertEquals("身份证号码错误", ShadowToast.getTextOfLatestToast());
        // On the ID error a popup stays open and the flipper does not move past its first page.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(0, ((android.widget.ViewFlipper) card.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void rejectedApplicationShowsRefusedImages() {
        // The status record has a null ID card front URL and set URLs for the back and the bank
        // card front.
        server.addRecord(MOBILE, "AllinpayPOS", "credentialsstatus", "Status", -1, "BankAccountType", 1, "CompanyNature", 2,
                "Credentials", "{\"IDCardFrontUrl\":null,\"IDCardBackUrl\":\"http://x/b.png\",\"BankCardFrontUrl\":\"http://x/c.png\"}");
        // Setting the shop's status to -1 makes the module entry read "未通过".
        shop.setAllinpayPOSStatus(-1);
        ModuleOpenActivity module = Robolectric.buildActivity(ModuleOpenActivity.class).setup().get();
        assertEquals("未通过", ((TextView) module.findViewById(R.id.posCredentialView)).getText().toString());
        module.findViewById(R.id.posCredentialView).performClick();
        PosCredentialsFailedActivity failed = Robolectric.buildActivity(PosCredentialsFailedActivity.class,
                waitForStart(PosCredentialsFailedActivity.class)).setup().get();
        // Only the image with a null URL is marked as refused; the back image with a URL is not.
        assertEquals("未通过", ((TextView) failed.findViewById(R.id.IdCardFrontView)).getText().toString());
        assertFalse("未通过".equals(((TextView) failed.findViewById(R.id.IdCardBackView)).getText().toString()));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.bankcardFrontLayout).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.bindRecommondView).getVisibility());
        // Re-uploading finishes this screen and opens the hub with the current credentials
        // attached.
        failed.findViewById(R.id.reUpdateCredentialsView).performClick();
        waitFor(failed::isFinishing);
        assertNotNull(waitForStart(SelectPosCredentialActivity.class).getSerializableExtra("tag_credentialsinfo"));
    }

    @Test
    public void applicationToMakeAgainIsConfirmedFirst() {
        // With status -3, clicking the POS entry shows a ConfirmDialog first.
        server.addRecord(MOBILE, "AllinpayPOS", "credentialsstatus", "Status", -3);
        ModuleOpenActivity module = Robolectric.buildActivity(ModuleOpenActivity.class).setup().get();
        module.findViewById(R.id.posCredentialView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming closes the dialog, and no screen is started afterwards.
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
