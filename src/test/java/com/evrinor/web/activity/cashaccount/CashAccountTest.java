package com.evrinor.web.activity.cashaccount;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Offline collection accounts against the backend stand-in: the bank account form saves nothing
 * until a bank is chosen from the backend's bank list, accounts added one after another are all kept,
 * a personal account is saved as 对私, a company one (branch required) as 对公, and a new order
 * saved on the sort screen is the list's order.
 */
@RunWith(RobolectricTestRunner.class)
public class CashAccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000021");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bankFormWithoutBankIsNotSaved() throws Exception {
        ModifyBankCardActivity modify = Robolectric.buildActivity(ModifyBankCardActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.accountNoView)).setText("6222021234567890");
        ((EditText) modify.findViewById(R.id.accountNameView)).setText("张三");
        ((CustomButtonTop) modify.findViewById(R.id.actionbar)).getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!modify.isFinishing());
        assertTrue(new CashAccountApiImpl().getAccountList().getData().isEmpty());
    }

    @Test
    public void twoBankAccountsAddedInARowAreBothKept() throws Exception {
        addBankAccount("6222021234567890", "张三");
        addBankAccount("6228481234567890", "李四");
        ArrayList<CashAccountInfo> accounts = new CashAccountApiImpl().getAccountList().getData();
        assertEquals(2, accounts.size());
        assertEquals("中国工商银行", accounts.get(1).getBankName());
    }

    @Test
    public void accountTypeChosenReachesTheSavedAccount() throws Exception {
        // The list's add dialog: a personal bank account opens the form as 对私, without the branch row.
        ModifyBankCardActivity person = openAddForm(R.id.personBankView);
        assertEquals("对私", ((TextView) person.findViewById(R.id.typeView)).getText().toString());
        assertEquals(View.GONE, person.findViewById(R.id.bankBranchLayout).getVisibility());
        fillAndSave(person, "6222021234567890", "张三");
        waitFor(person::isFinishing);

        // A company account: 对公 is picked in the form, whose branch row must then be filled in.
        ModifyBankCardActivity company = openAddForm(R.id.companyBankView);
        company.findViewById(R.id.selBankTypeLayout).performClick();
        company.getWindow().getDecorView().findViewById(R.id.businessTypeView).performClick();
        fillAndSave(company, "571908877610301", "杭州明远商贸有限公司");
        assertEquals("请填写完整数据", ShadowToast.getTextOfLatestToast());
        ((EditText) company.findViewById(R.id.bankBranchView)).setText("城东支行");
        ((CustomButtonTop) company.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(company::isFinishing);

        ArrayList<CashAccountInfo> accounts = new CashAccountApiImpl().getAccountList().getData();
        assertEquals(2, accounts.size());
        assertEquals("张三", accounts.get(1).getAccountName());
        assertEquals(2, accounts.get(1).getAccountType());
        assertEquals(1, accounts.get(0).getAccountType());
    }

    @Test
    public void bankAccountsSortedOnTheSortScreenAreListedInTheNewOrder() throws Exception {
        addBankAccount("6222021234567890", "张三");
        addBankAccount("6228481234567890", "李四");
        CashAccountListActivity list = Robolectric.buildActivity(CashAccountListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_recycelerview);
        waitFor(() -> rows.getChildCount() == 2 && rows.getAdapter().getItemCount() == 2);
        rows.getChildAt(0).findViewById(R.id.menuView).performClick();
        CashAccountSortListActivity sort = Robolectric.buildActivity(CashAccountSortListActivity.class,
                waitForStart(CashAccountSortListActivity.class)).setup().get();
        // 张三 dragged above 李四, then saved
        ((ItemTouchAdapter) ((RecyclerView) sort.findViewById(R.id.lv_recycelerview)).getAdapter()).onItemMove(0, 1);
        sort.findViewById(R.id.saveSortView).performClick();
        waitFor(sort::isFinishing);
        assertEquals("张三", new CashAccountApiImpl().getAccountList().getData().get(0).getAccountName());
    }

    /** The account list (as the receipt settings open it), its add dialog and the option tapped there. */
    private ModifyBankCardActivity openAddForm(int option) {
        CashAccountListActivity list = Robolectric.buildActivity(CashAccountListActivity.class).setup().get();
        ((CustomButtonTop) list.findViewById(R.id.actionbar)).getMenuButton().performClick();
        list.getWindow().getDecorView().findViewById(option).performClick();
        return Robolectric.buildActivity(ModifyBankCardActivity.class, waitForStart(ModifyBankCardActivity.class)).setup().get();
    }

    /** Picks the first bank of the backend's list, types the number and name, and saves. */
    private void fillAndSave(ModifyBankCardActivity modify, String accountNo, String name) {
        modify.findViewById(R.id.selBankLayout).performClick();
        Intent pick = waitForStart(CashAccountBankActivity.class);
        CashAccountBankActivity banks = Robolectric.buildActivity(CashAccountBankActivity.class, pick).setup().get();
        final ListView list = (ListView) banks.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        ((EditText) modify.findViewById(R.id.accountNoView)).setText(accountNo);
        ((EditText) modify.findViewById(R.id.accountNameView)).setText(name);
        ((CustomButtonTop) modify.findViewById(R.id.actionbar)).getMenuButton().performClick();
    }

    /** The add form, its bank picked from the backend's bank list (first row), then saved. */
    private void addBankAccount(String accountNo, String name) {
        ModifyBankCardActivity modify = Robolectric.buildActivity(ModifyBankCardActivity.class).setup().get();
        fillAndSave(modify, accountNo, name);
        waitFor(modify::isFinishing);
    }
}
