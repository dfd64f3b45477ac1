/*
 * Shows the merchant's payment channel states and a list of activities, starting from a
 * ChannelsAndActivitiesInfo carried in the launching Intent. onCreate binds the views, sets the
 * status label from the user's merchant type, and walks the channel list once. For each of four
 * known channel types it writes the channel text and either swaps the success mark for the failed
 * mark or hides the whole row. onResume schedules an unread-message check that shows or hides a
 * red dot one second later, then calls refreshInfo, which reloads the data in the background
 * through ChannelsInfoTask; only the activities list from that reload reaches the adapter.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talrolor.base.adapter.ActivitiesAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ChannelApi;
import com.evrinor.web.api.impl.ChannelApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.activities.ChannelsAndActivitiesInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;

import java.util.List;
import java.util.concurrent.Executors;

public class CredentialAndActivitiesOpenActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private View businessLayout, wechatLayout, alipayLayout, unionPayT0Layout, unionPayT1Layout, serviceView;
    private NoScrollListview channelListView;
    /**
     * Starts as the Intent extra and is replaced by each successful reload. onCreate dereferences
     * it directly, so the launching Intent must carry "tag_channelandactivities".
     */
    private ChannelsAndActivitiesInfo channelsInfo;
    private ActivitiesAdapter channelsAdapter;
    /**
     * Each channel has a success mark and a failed mark. The code only switches them from success
     * to failed, for status 0, and never back.
     */
    private View unionPayT1SuccessView,
            unionPayT0SuccessView,
            alipayT1SuccessView,
            wechatT1SuccessView, unionPayT1FailedView, unionPayT0FailedView,
            alipayT1FailedView,
            wechatT1FailedView, redDotView;
    private ImageView statusImageView;
    private TextView titleTextView, statusTextView, wechatT1TextView, alipayT1TextView, unionPayT1TextView, unionPayT0TextView;
    private RoundTextView beginButton;
    private Activity activity = this;

    public void refreshInfo() {
        System.out.println("refreshInfo!!!");
        // The shop id is turned into a String because ChannelsInfoLoader reads it as params[0].
        // The two resource ids are the loading and failure messages handed to LoadingTask. This
        // needs WebApplication to hold user info when it is called.
        new ChannelsInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), WebApplication.getInstance().getUserInfo().getShopId() + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentialandactivitiesopen);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        businessLayout = findViewById(R.id.businessLayout);
        channelListView = (NoScrollListview) findViewById(R.id.list_view);
        serviceView = findViewById(R.id.serviceView);
        redDotView = findViewById(R.id.view_red_dot);

        wechatLayout = findViewById(R.id.wechatLayout);
        alipayLayout = findViewById(R.id.alipayLayout);
        unionPayT1Layout = findViewById(R.id.uniont1Layout);
        unionPayT0Layout = findViewById(R.id.uniont0Layout);

        unionPayT0SuccessView = findViewById(R.id.uniont0SuccessView);
        unionPayT1SuccessView = findViewById(R.id.uniont1SuccessView);
        alipayT1SuccessView = findViewById(R.id.alipayt1SuccessView);
        wechatT1SuccessView = findViewById(R.id.wechatt1SuccessView);

        unionPayT0FailedView = findViewById(R.id.uniont0FailedView);
        unionPayT1FailedView = findViewById(R.id.uniont1FailedView);
        alipayT1FailedView = findViewById(R.id.alipayt1FailedView);
        wechatT1FailedView = findViewById(R.id.wechatt1FailedView);

        statusImageView = (ImageView) findViewById(R.id.statusImageView);
        titleTextView = (TextView) findViewById(R.id.titleView);
        wechatT1TextView = (TextView) findViewById(R.id.wechatt1);
        alipayT1TextView = (TextView) findViewById(R.id.alipayt1);
        unionPayT1TextView = (TextView) findViewById(R.id.uniont1);
        unionPayT0TextView = (TextView) findViewById(R.id.uniont0);

        statusTextView = (TextView) findViewById(R.id.statusView);
        beginButton = (RoundTextView) findViewById(R.id.beginView);

        // The value is cast to ChannelsAndActivitiesInfo, so the extra under this key must be that
        // type or the cast throws ClassCastException.
        channelsInfo = (ChannelsAndActivitiesInfo) getIntent().getSerializableExtra("tag_channelandactivities");

        // The adapter starts with no data. Only ChannelsInfoTask.onSuccess fills it, after the
        // reload that onResume triggers.
        channelsAdapter = new ActivitiesAdapter(this);

        channelListView.setAdapter(channelsAdapter);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens credential validation with this screen as the context, two null arguments
                // and the three boolean options shown.
                ValidateCredentialsActivity.startCredentialsWithOptions(CredentialAndActivitiesOpenActivity.this, null, null, false, true, false);
            }
        });

        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openHelpService(CredentialAndActivitiesOpenActivity.this);
            }
        });

        // Both checks require an ID status of 1. A MERCHANT gets the label text, and a TRDESMAN
        // gets an empty label. Any other type or status leaves the text from the layout.
        if (WebApplication.getInstance().getUserInfo().getMerchantType() == AppFinalState.UserType.MERCHANT.getIndex() && WebApplication.getInstance().getUserInfo().getIDStatus() == 1) {
            statusTextView.setText("认证商户(批发)");
        }
        if (WebApplication.getInstance().getUserInfo().getMerchantType() == AppFinalState.UserType.TRDESMAN.getIndex() && WebApplication.getInstance().getUserInfo().getIDStatus() == 1) {
            statusTextView.setText("");
        }
        // When the list is null or empty, every row keeps its layout state. Types are upper-cased
        // before comparing, so "alipayT1" matches "ALIPAYT1". Types outside the four names are
        // skipped.
        if (channelsInfo.getChannels() != null && channelsInfo.getChannels().size() > 0) {
            for (MerchantChannels merchantChannels : channelsInfo.getChannels()) {
                if (merchantChannels.getType().toUpperCase().equals("ALIPAYT1")) {
                    alipayT1TextView.setText(merchantChannels.getText());

                    // Status 0 swaps the success mark for the failed mark, and status -1 hides the
                    // whole row. Any other value, e.g. 1, sets the text and leaves the success
                    // mark showing.
                    if (merchantChannels.getStatus() == 0) {
                        alipayT1SuccessView.setVisibility(View.GONE);
                        alipayT1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (merchantChannels.getStatus() == -1) {
                        alipayLayout.setVisibility(View.GONE);
                    }

                }
                if (merchantChannels.getType().toUpperCase().equals("WECHATPAYT1")) {
                    wechatT1TextView.setText(merchantChannels.getText());
                    if (merchantChannels.getStatus() == 0) {
                        wechatT1SuccessView.setVisibility(View.GONE);
                        wechatT1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (merchantChannels.getStatus() == -1) {
                        wechatLayout.setVisibility(View.GONE);
                    }

                }
                if (merchantChannels.getType().toUpperCase().equals("UNIONPAYT1")) {
                    unionPayT1TextView.setText(merchantChannels.getText());
                    if (merchantChannels.getStatus() == 0) {
                        unionPayT1SuccessView.setVisibility(View.GONE);
                        unionPayT1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (merchantChannels.getStatus() == -1) {
                        unionPayT1Layout.setVisibility(View.GONE);
                    }

                }
                if (merchantChannels.getType().toUpperCase().equals("UNIONPAYT0")) {
                    unionPayT0TextView.setText(merchantChannels.getText());
                    if (merchantChannels.getStatus() == 0) {
                        unionPayT0SuccessView.setVisibility(View.GONE);
                        unionPayT0FailedView.setVisibility(View.VISIBLE);
                    }
                    if (merchantChannels.getStatus() == -1) {
                        unionPayT0Layout.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ChannelsInfoTask extends ChannelsInfoLoader {

        public ChannelsInfoTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public void onSuccess(BaseEntry<ChannelsAndActivitiesInfo> baseEntry) {
            // The status is compared as the String "1". On any other value nothing changes, and
            // the list keeps its previous data.
            if (baseEntry.getStatus().equals("1")) {
                channelsInfo = baseEntry.getData();
               // Only activities go to the adapter. The channel rows drawn in onCreate are not
               // redrawn from the new channelsInfo.
               channelsAdapter.setData(channelsInfo.getActivities());
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity, and abstract because subclasses supply
     * onSuccess. doInBackground returns the API response, or null after printing the stack trace
     * when the call throws.
     */
    private static abstract class ChannelsInfoLoader extends LoadingTask<String, BaseEntry<ChannelsAndActivitiesInfo>> {

        public ChannelsInfoLoader(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<ChannelsAndActivitiesInfo> doInBackground(String... params) {
            ChannelApi channelApi = new ChannelApiImpl();
            try {
                // params[0] is the shop id string passed in by refreshInfo.
                return channelApi.getChannelsAndActivities(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Show the red dot when there are unread customer service messages
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs one second after each resume. The no-argument Handler binds to the
                // looper of the calling thread, which here is the main thread, so the view updates
                // below happen there.
                MQManager mQApi = MQManager.getInstance(CredentialAndActivitiesOpenActivity.this);
                mQApi.getUnreadMessages(new OnGetMessageListCallback() {
                    @Override
                    public void onSuccess(List<MQMessage> messagelist) {
                        System.out.println("" + messagelist.size());
                        // Any unread message shows the dot, and zero hides it, so the dot follows
                        // the latest check. On failure the dot keeps its previous state.
                        if (messagelist.size() > 0) {
                            redDotView.setVisibility(View.VISIBLE);
                        } else {
                            redDotView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        }, 1000);


        // Runs on every resume, including the first one right after onCreate. This is what first
        // fills the activities list.
        refreshInfo();
    }

}
