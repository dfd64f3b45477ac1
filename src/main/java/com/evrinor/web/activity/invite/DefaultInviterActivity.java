/*
 * Shows the invite summary, with a count and a short account list, and a share action. start runs
 * ProfitInviteTask, which first fetches profit statistics and then the immediate account list.
 * That task then opens this activity with the list under "tag_data" and the statistics under
 * "tag_profitstatictis". onCreate reads both, so they are expected to be present. Sharing needs a
 * verified ID. The share info is loaded once through ShareInfoTask and cached in shareInfo, and
 * each share then opens a new ShopShareView.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.InviteAccountAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ShopShareView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Shows the user's invite summary and first invited accounts, and opens a share popup. Its normal
 * entry is start, which loads the data and then starts this screen.
 */
public class DefaultInviterActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private TextView accountCountView;
    private ViewFlipper viewFlipper;
    private NoScrollListview listView;
    private InviteAccountAdapter adapter;
    private View shareView;
    private ShopShareView sharePopup;
    /**
     * Null until the first successful ShareInfoTask, after which taps reuse it without reloading.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_inviter_default);

        shareView = findViewById(com.evrinor.web.R.id.shareView);
        actionBar = (CustomButtonTop)findViewById(com.evrinor.web.R.id.actionbar);
        accountCountView = (TextView)findViewById(com.evrinor.web.R.id.allView);
        viewFlipper = (ViewFlipper)findViewById(com.evrinor.web.R.id.viewFlipper);
        listView = (NoScrollListview)findViewById(com.evrinor.web.R.id.listView);

        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("邀请规则");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button opens the invite rules page in a web view with an empty title.
                WebViewActivity.start(DefaultInviterActivity.this, "", WebApplication.getInstance().buildUrlWithParams("{domain}/Shop/ShopLevel.html"));
            }
        });

        adapter = new InviteAccountAdapter(this);

        // A non-empty list shows flipper child 1 with the adapter; a null or empty list (e.g. 0
        // accounts) shows child 0.
        ArrayList<UserAccountInfo> data = (ArrayList<UserAccountInfo>)getIntent().getSerializableExtra("tag_data");
        if (data != null && data.size() > 0) {
            adapter.setItems(data);
            listView.setAdapter(adapter);
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }

        // Final so the click listeners can capture it; it is read without a null check for the
        // count text.
        final ProfitStatisticsInfo profitInfo = (ProfitStatisticsInfo)getIntent().getSerializableExtra("tag_profitstatictis");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same full records screen, whatever its position.
                InviteRecordsActivity.start(DefaultInviterActivity.this, profitInfo);
            }
        });

        // E.g. an account count of 5 gives "成功邀请5位好友，查看全部".
        accountCountView.setText("成功邀请" + profitInfo.getAccountCount() + "位好友，查看全部");
        accountCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteRecordsActivity.start(DefaultInviterActivity.this, profitInfo);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users (IDStatus 0) are sent to ID verification with type 8 instead of
                // sharing.
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(DefaultInviterActivity.this, 8);
                } else {
                    if (shareInfo == null) {
                        loadShareInfo();
                    } else {
                        share();
                    }
                }
            }
        });
    }

    public  void share() {//分享方法
        // A new popup is built on each call from the cached shareInfo.
        sharePopup = new ShopShareView(DefaultInviterActivity.this, shareInfo);
        sharePopup.show();
    }

    private void loadShareInfo() {//获取分享信息
        new ShareInfoTask(DefaultInviterActivity.this, com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class ShareInfoTask extends LoadingTask {

        public ShareInfoTask(Context context, int loadingmessage, int cancelmessage) {
            super(context, loadingmessage, cancelmessage);
        }

        public BaseEntry<ShareInfo> fetchShareInfo(Void... params) {
            AccountApi api = new InviteApiImpl();

            try {
                return  api.getShareInfoByTerminal("9");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null is returned when the request threw.
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchShareInfo((Void[])params);
        }

        public void handleShareInfo(BaseEntry<ShareInfo> result) {
            if (result.getStatus().equals("1")) {
                // Stored before share() because share reads this field.
                shareInfo = result.getData();

                share();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object o) {
            handleShareInfo((BaseEntry<ShareInfo>)o);
        }
    }

    /**
     * Static because it runs before any DefaultInviterActivity exists; profitInfo carries the
     * statistics from the background step to openInviteList.
     */
    private static class ProfitInviteTask extends LoadingTask {
        ProfitStatisticsInfo profitInfo;

        public ProfitInviteTask(Context context, int loadingmessage, int cancelmessage, boolean cancelable) {
            super(context, loadingmessage, cancelmessage, cancelable);
        }

        public BaseEntry<ArrayList<UserAccountInfo>> fetchProfitInfo(Void... params) {
            AccountApi inviteApi = new InviteApiImpl();

            try {
                DividendApiImpl dividendApi = new DividendApiImpl();
                // The statistics are fetched first; if they fail, their status and message are
                // copied into a list-typed entry so that onSuccess always gets one type.
                BaseEntry<ProfitStatisticsInfo> entry = dividendApi.getProfitStatistics();
                if (entry.getStatus().equals("1")) {
                    profitInfo = entry.getData();
                } else {
                    BaseEntry<ArrayList<UserAccountInfo>> result = new BaseEntry<>();
                    result.setMsg(entry.getMsg());
                    result.setStatus(entry.getStatus());

                    return result;
                }

                // Reached only after the statistics succeed, so profitInfo is set whenever this
                // result opens the screen.
                return inviteApi.getImmediateAccountList(1,3);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchProfitInfo((Void[])params);
        }

        public void openInviteList(BaseEntry<ArrayList<UserAccountInfo>> result) {
            // On status "1" the intent carries exactly the two extras onCreate reads; otherwise
            // the message is shown as a short toast.
            if (result.getStatus().equals("1")) {
                Intent i = new Intent(context, DefaultInviterActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("tag_data", result.getData());
                i.putExtra("tag_profitstatictis", profitInfo);
                context.startActivity(i);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object o) {
            openInviteList((BaseEntry<ArrayList<UserAccountInfo>>)o);
        }
    }

    /**
     * This only starts ProfitInviteTask, which opens this activity when the data
     * has loaded. The final true is passed as the task's cancelable flag.
     */
    public static void start(Context context) {
        new ProfitInviteTask(context, com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
