package com.evrinor.web.activity.cardpurse;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The card purse: from its empty list a personal bank account is added by pasting its details
 * (an empty paste is refused), the backend reads them into the form, and the saved account is
 * listed and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPurseTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000032");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pastedBankAccountIsAddedListedAndShown() {
        CardPurseListActivity list = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.viewFlipper);
        waitFor(() -> flipper.getDisplayedChild() == 1);
        list.findViewById(R.id.nullDataClickView).performClick();
        list.findViewById(R.id.personTypeView).performClick();
        CardPurseAddBankCardActivity add = Robolectric.buildActivity(CardPurseAddBankCardActivity.class,
                waitForStart(CardPurseAddBankCardActivity.class)).setup().get();
        View submit = add.findViewById(R.id.addView);

        touch(submit);
        assertEquals("请按格式填写银行信息", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.contentView)).setText("张三\n6222021234567890\n中国工商银行城东支行");
        touch(submit);
        waitFor(() -> add.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
        assertEquals("张三", ((EditText) add.findViewById(R.id.personNameView)).getText().toString());
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.personBankNameView)).getText().toString());
        touch(submit);
        waitFor(add::isFinishing);

        CardPurseListActivity again = Robolectric.buildActivity(CardPurseListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) again.findViewById(R.id.lv_recycelerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("张三(*890)", ((TextView) row.findViewById(R.id.subTitleView)).getText().toString());
        row.performClick();
        CardPurseBankCardInfoActivity info = Robolectric.buildActivity(CardPurseBankCardInfoActivity.class,
                waitForStart(CardPurseBankCardInfoActivity.class)).setup().get();
        final TextView cardNo = (TextView) info.findViewById(R.id.cardNoView);
        waitFor(() -> "6222021234567890".equals(cardNo.getText().toString()));
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
