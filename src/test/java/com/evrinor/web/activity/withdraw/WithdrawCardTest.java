package com.evrinor.web.activity.withdraw;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The default withdrawal card: the shop's first card at first; changing it picks another of the
 * shop's cards from the card list, which the default card screen then shows. The cards are listed
 * in the checked identity's name, and a card that is not the default is deleted. The card wizard
 * takes a typed card number (a short one refused) and looks up its bank.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCardTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The shop ID is turned into a string by concatenation, since the card API takes it as a
        // string.
        String shopId = "" + signIn(server, "13800000033").getShopId();
        // after the ID check, two cards as the add-card form posts them (no holder name)
        new AppUserApiImpl().bindAccount("张三", "110101199003070011");
        WithdrawCardApi api = new WithdrawCardApi();
        // This is the shop's first card, so it becomes the default that the default card screen
        // shows at first.
        api.addCard(shopId, "6222021234567890", null, "中国工商银行", "ICBC", "城东支行", "浙江", "杭州", "", "", "");
        api.addCard(shopId, "6228481234567890", null, "中国农业银行", "ABC", "城西支行", "浙江", "杭州", "", "", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changedDefaultCardIsShown() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DefaultWithdrawCardActivity.class).putExtra("tag_canchange", true);
        ActivityController<DefaultWithdrawCardActivity> controller = Robolectric.buildActivity(DefaultWithdrawCardActivity.class, start).setup();
        DefaultWithdrawCardActivity defaultCard = controller.get();
        final TextView bankName = (TextView) defaultCard.findViewById(R.id.bankNameView);
        // the shop's first card is its default
        waitFor(() -> bankName.getText().toString().equals("中国工商银行"));

        defaultCard.findViewById(R.id.tv_changecard).performClick();
        Intent pick = waitForStart(WithdrawCardListActivity.class);
        WithdrawCardListActivity list = Robolectric.buildActivity(WithdrawCardListActivity.class, pick).setup().get();
        final ListView cards = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        // The test does not rely on the list order. It finds the row of the 中国农业银行 card, whichever
        // of the two it is.
        int abc = ((WithDrawCard) cards.getAdapter().getItem(0)).getBankName().equals("中国农业银行") ? 0 : 1;
        cards.performItemClick(null, abc, 0);
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Pausing and resuming makes the default card screen load the default card again, so it
        // shows the new one.
        controller.pause().resume();
        waitFor(() -> bankName.getText().toString().equals("中国农业银行"));
    }

    @Test
    public void cardsShowTheCheckedNameAndOneIsDeleted() {
        // the list's own loader opens it to manage the cards (no screen on the app's path calls it)
        WithdrawCardListActivity.loadAndShow(Robolectric.buildActivity(AboutActivity.class).setup().get());
        WithdrawCardListActivity list = Robolectric.buildActivity(WithdrawCardListActivity.class, waitForStart(WithdrawCardListActivity.class)).setup().get();
        final ListView cards = (ListView) list.findViewById(R.id.list_view);
        // Two rows show at once, from the cards the loader passed along. No waiting is needed for
        // this count.
        assertEquals(2, cards.getAdapter().getCount());
        // the cards the loader handed on show at once; the screen's own reload replaces them
        waitForTasks();
        View abc = cards.getAdapter().getView(0, null, cards);
        // "张三" is the name from the identity check, and "尾号7890" is the last four digits of the
        // card number.
        assertEquals("张三 尾号7890", ((TextView) abc.findViewById(R.id.bankCardNoView)).getText().toString());
        assertEquals(View.GONE, abc.findViewById(R.id.not_support_layout).getVisibility());

        // managing: the default card cannot be deleted, the other one can
        ((CustomButtonTop) list.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Row 1 is the default card here, so its delete button is hidden. Row 0 is the one that
        // gets deleted.
        assertEquals(View.GONE, cards.getAdapter().getView(1, null, cards).findViewById(R.id.deleteView).getVisibility());
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.deleteView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> cards.getAdapter().getCount() == 1);
        assertEquals(1, server.records("13800000033", "withdrawcard").size());
    }

    @Test
    public void cardWizardLooksUpTheTypedCardNumber() {
        AddBackCardActivity.startWithOldCard(Robolectric.buildActivity(AboutActivity.class).setup().get(), 501, null);
        Activity form = Robolectric.buildActivity(AddBackCardActivity.class, waitForStart(AddBackCardActivity.class)).setup().get();
        EditText number = (EditText) form.findViewById(R.id.banknoView);
        // Four digits are under the 15-digit minimum, so this number is refused before any lookup.
        number.setText("6217");
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入15-19位有效卡号", ShadowToast.getTextOfLatestToast());
        // typed in groups of four (the field takes the spaces), the number's bank is looked up, then the area is asked for
        number.setText("6217001234567899");
        // The field puts a space after every four digits as the number is set.
        assertEquals("6217 0012 3456 7899", number.getText().toString());
        form.findViewById(R.id.saveBtn).performClick();
        waitForStart(SelectProvinceAreasActivity.class);
        assertEquals("中国建设银行", ((TextView) form.findViewById(R.id.bankNameView)).getText().toString());
    }
}
