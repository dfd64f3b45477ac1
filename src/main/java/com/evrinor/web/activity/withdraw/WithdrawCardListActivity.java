/*
 * Shows the user's withdraw cards and either lets them manage the list or lets them pick one card
 * to hand back to the caller. The list first comes in through intent extras and is shown at once.
 * It is replaced by a fresh server fetch on every resume. In selection mode, a tapped card is
 * either set as the default on the server or given its branch name. It is then returned through
 * setResult and the screen closes. Each network call runs in a LoadingTask subclass whose
 * onSuccess passes the result to an overridable hook method.
 */
package com.evrinor.web.activity.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ui.adapter.WithDrawCardAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WithdrawCardListActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private WithDrawCardAdapter adapter;
    private ListView listView;
    private View addBankCardView;

    /**
     * Set once in onCreate from the "tag_seldefaultcard" extra. It decides whether a tapped card
     * is bound as the default (BindCardTask) or only has its branch looked up (BranchQueryTask).
     */
    private Boolean selectDefaultCard;

    // Loads the withdraw cards first, then opens this screen with them
    public static void loadAndShow(Context context){
        // A new cached thread pool is created for each call, so the task does not wait behind
        // AsyncTask's default serial executor. This load is cancelable, unlike the refresh in
        // onResume.
        new LoadCardListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    public static void startForSelection(Context context, Boolean onlySelection, ArrayList<WithDrawCard> list){
        // The selection flag is passed through as given, and selectDefaultCard is fixed to false,
        // so a tapped card here only has its branch looked up. loadAndShow passes false, which
        // opens the management view.
        startWithOptions(context, onlySelection,false,list);
    }
    public static void startWithOptions(Context context, Boolean onlySelection, Boolean  selectDefaultCard, ArrayList<WithDrawCard> list){
        Intent intent = new Intent(context, WithdrawCardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The list must be Serializable, because onCreate reads it back with getSerializableExtra
        // and casts it to ArrayList<WithDrawCard>.
        intent.putExtra("tag_list",list);
        intent.putExtra("tag_isonlysel",onlySelection);
        intent.putExtra("tag_seldefaultcard",selectDefaultCard);
        // Only an Activity can receive a result, so request code 603 is used only in that case.
        // From any other Context, the screen starts with no way to report a result.
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, 603);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawcardlist);
        actionBar= (CustomButtonTop) findViewById(R.id.actionbar);
        addBankCardView= findViewById(R.id.addView);
        listView= (ListView) findViewById(R.id.list_view);

        adapter=new WithDrawCardAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems((ArrayList<WithDrawCard>) getIntent().getSerializableExtra("tag_list"));

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read before it is flipped. Entering edit mode shows "完成" and hides
                // the add-card row; leaving it shows "管理" and brings the row back. The toggle on
                // the next line must stay after these branches, or the labels would be swapped.
                if (!adapter.getEditMode()) {
                    actionBar.setMenuButtonText("完成");
                    addBankCardView.setVisibility(View.GONE);
                } else {
                    actionBar.setMenuButtonText("管理");
                    addBankCardView.setVisibility(View.VISIBLE);
                }
                adapter.setEditMode(!adapter.getEditMode());
            }
        });
        addBankCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is the app setting "withdrawcardnumber", which must be an integer
                // string because Integer.parseInt throws otherwise. Example: with a limit of 3 and
                // 3 cards listed, the dialog opens; with 2 cards, AddBankCardActivity opens.
                int maxCardNum = Integer.parseInt(WebApplication.getInstance().getSetting("withdrawcardnumber"));
                if(adapter.getItems().size() < maxCardNum){
                    // No card info is prefilled. A newly added card appears through the refresh in
                    // onResume when this screen comes back to the front.
                    AddBankCardActivity.startWithCardFromActivity(WithdrawCardListActivity.this, 501, (BankCardInfo) null, (CheckCardInfo) null);
                }else{
                    MessageUtil.showMessageDialog(WithdrawCardListActivity.this, "最多只能绑定" + maxCardNum + "张结算卡");
                }
            }
        });

        // In selection mode, the manage button is hidden so edit mode cannot be entered. The
        // add-card row stays only when a default card is being picked.
        Boolean cardsMode = getIntent().getBooleanExtra("tag_isonlysel",false);
        selectDefaultCard = getIntent().getBooleanExtra("tag_seldefaultcard",false);
        if (cardsMode){
            actionBar.setMenuBtnVisible(false);
            if(!selectDefaultCard) {
                addBankCardView.setVisibility(View.GONE);
            }
            adapter.setSelectMode(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(selectDefaultCard){
                        new BindCardTask(WithdrawCardListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), adapter.getItems().get(position));
                    }
                    else {
                        new BranchQueryTask(WithdrawCardListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), adapter.getItems().get(position));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, so a caller receives a card only through
        // finishWithCard.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void finishWithCard(WithDrawCard card) {
        // The user is marked as having a bound card on every successful pick or default bind,
        // before the result is set.
        WebApplication.getInstance().getUserInfo().setIsBindBankCard(1);

        Intent intent = new Intent();
        // The card is returned under the Intent.EXTRA_CC key, and the caller must read that same
        // key.
        intent.putExtra(Intent.EXTRA_CC, card);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edit mode is reset and the list is fetched again on every return, including after
        // AddBankCardActivity. This fetch cannot be cancelled.
        adapter.setEditMode(false);
        new RefreshCardListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Static so that loadAndShow can run it without an instance of this screen.
     * RefreshCardListTask reuses its background fetch and overrides only onCardsLoaded.
     */
    private static class LoadCardListTask extends LoadingTask<Void, BaseEntry<ArrayList<WithDrawCard>>> {

        public LoadCardListTask(Context context, int loadingMsgId, int cancelMsgId, Boolean cancelable) {
            super(context, loadingMsgId, cancelMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<WithDrawCard>> doInBackground(Void[] params) {
            BankCardApi bankApi = new WithdrawCardApi();
            try{
                BaseEntry<ArrayList<WithDrawCard>> response = bankApi.getCardList(0);
                return response;
            }catch (ExError err) {
                err.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<WithDrawCard>> result) {
            onCardsLoaded(result);
        }

        /**
         * Status "1" opens this screen in management mode with the fetched list. Any other status
         * shows the server message as a toast.
         */
        public void onCardsLoaded(BaseEntry<ArrayList<WithDrawCard>> result){
            if(result.getStatus().equals("1")){
                WithdrawCardListActivity.startForSelection(context, false, result.getData());
            }else{
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * An inner class so that its override can reach this screen's adapter.
     */
    private class RefreshCardListTask extends LoadCardListTask {

        public RefreshCardListTask(Context context, int loadingMsgId, int cancelMsgId) {
            super(context, loadingMsgId, cancelMsgId, false);
        }

        @Override
        public void onCardsLoaded(BaseEntry<ArrayList<WithDrawCard>> result){
            if(result.getStatus().equals("1")){
                adapter.setItems(result.getData());
            }
        }
    }

    private class BranchQueryTask extends LoadingTask<WithDrawCard, BaseEntry<String>> {

        /**
         * Set in doInBackground and read in onBranchQueried, so this field carries the tapped card
         * from the worker step to the result callback.
         */
        WithDrawCard card;

        public BranchQueryTask(Context context, int loadingMsgId, int cancelMsgId) {
            super(context, loadingMsgId, cancelMsgId);
        }

        @Override
        public BaseEntry<String> doInBackground(WithDrawCard[] params) {
            WebApi api = new HttpApiClient();
            card = params[0];
            try{
                BaseEntry<String> res = api.getBranchName(card.getBranchNo());
                return res;
            }catch (ExError err) {
                err.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            onBranchQueried(result);
        }

        public void onBranchQueried(BaseEntry<String> result){
            // On any other status nothing happens, and the screen stays open for another tap.
            if(result.getStatus().equals("1")){
                card.setShortBranch(result.getData());
                finishWithCard(card);
            }
        }
    }

    private class BindCardTask extends LoadingTask<WithDrawCard, BaseEntry> {

        WithDrawCard card;

        public BindCardTask(Context context, int loadingMsgId, int cancelMsgId) {
            super(context, loadingMsgId, cancelMsgId);
        }

        @Override
        public BaseEntry doInBackground(WithDrawCard[] params) {
            BankCardApi bankApi = new WithdrawCardApi();
            card = params[0];
            try{
                // The numeric id is turned into a String by concatenating it with "", since
                // setDefaultCard takes the id as text.
                BaseEntry res = bankApi.setDefaultCard(card.getId() + "");
                return res;
            }catch (ExError err) {
                err.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onBindResult(result);
        }

        public void onBindResult(BaseEntry  result){
            // Status "1" means the server accepted the card as default, so it is returned to the
            // caller. Otherwise the server message is shown and the list stays open.
            if(result.getStatus().equals("1")){
                finishWithCard(card);
            }else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}
