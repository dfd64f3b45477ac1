package com.evrinor.web.activity.withdraw;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** A personal withdrawal card (C2): a short number is refused; a savings card with its area and branch is saved to the shop. */
@RunWith(RobolectricTestRunner.class)
public class AddWithDrawBankCardTest {

    private static final String MOBILE = "13800000073";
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
    public void savingsCardWithAreaAndBranchIsSaved() {
        AddWithDrawBankCardActivity.start(Robolectric.buildActivity(AboutActivity.class).setup().get(), "张三", "110101199003070011");
        Activity form = Robolectric.buildActivity(AddWithDrawBankCardActivity.class,
                waitForStart(AddWithDrawBankCardActivity.class)).setup().get();
        assertEquals("张三", ((TextView) form.findViewById(R.id.tv_history_name)).getText().toString());
        ((EditText) form.findViewById(R.id.banknoView)).setText("6222");
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入15-19位有效卡号", ShadowToast.getTextOfLatestToast());

        // The lookup finds the bank, then the area and the branch are asked for in turn.
        ((EditText) form.findViewById(R.id.banknoView)).setText("6222021234567890");
        form.findViewById(R.id.saveBtn).performClick();
        Intent areaPick = waitForStart(SelectProvinceAreasActivity.class);
        assertEquals("中国工商银行", ((TextView) form.findViewById(R.id.bankNameView)).getText().toString());
        ServerCityAreas city = area("330100", "杭州");
        ServerCityAreas district = area("330106", "西湖区");
        shadowOf(form).receiveResult(areaPick, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_CC, city).putExtra(Intent.EXTRA_TEMPLATE, district));
        form.findViewById(R.id.saveBtn).performClick();
        Intent branchPick = waitForStart(SelectBranchBankActivity.class);
        BranchBankInfo branch = new BranchBankInfo();
        branch.setName("中国工商银行杭州西湖支行");
        branch.setShortName("西湖支行");
        branch.setBranchCode("102331000123");
        shadowOf(form).receiveResult(branchPick, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEMPLATE, branch));

        form.findViewById(R.id.saveBtn).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String card = server.records(MOBILE, "withdrawcard").get(0);
        assertTrue(card, card.contains("\"AccountNo\":\"6222021234567890\"") && card.contains("102331000123") && card.contains("西湖区"));
    }

    private static ServerCityAreas area(String code, String name) {
        ServerCityAreas area = new ServerCityAreas();
        area.setAreaCode(code);
        area.setAreaName(name);
        area.setShortName(name);
        return area;
    }
}
