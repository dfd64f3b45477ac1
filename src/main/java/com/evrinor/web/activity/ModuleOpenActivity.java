/*
 * Shows the shop's type label, its POS credential status and the state of four payment channels,
 * using shop data from WebApplication and extras packed by start(). The keys that start() writes
 * are the ones onCreate reads back, and the channel list drives which rows show a success mark, a
 * failed mark or are hidden. Clicking the POS credential entry either runs PosCredentialLoadTask
 * to ask the server for the current status, or opens a screen chosen from the stored POS status.
 * The task's onSuccess then shows a confirm dialog or opens the credential selection screen, and
 * it clears the application's reapply flag on the way.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ModuleOpenActivity extends BaseActivity {
    /**
     * Holds this activity so the inner task can pass it to SelectPosCredentialActivity and
     * MessageUtil, where a bare this would mean the task.
     */
    private Activity activity = this;

    private CustomButtonTop actionBar;
    private RoundTextView posCredentialView;
    private TextView statusView;
    private View businessLayout;
    private View wechatLayout;
    private View alipayLayout;
    private View uniont1Layout;
    private View uniont0Layout;
    private View uniont0SuccessView;
    private View uniont1SuccessView;
    private View alipayt1SuccessView;
    private View wechatt1SuccessView;
    private View uniont0FailedView;
    private View uniont1FailedView;
    private View alipayt1FailedView;
    private View wechatt1FailedView;
    private TextView titleView;
    private TextView wechatt1View;
    private TextView alipayt1View;
    private TextView uniont1View;
    private TextView uniont0View;
    private RoundTextView beginView;
    private PosCredentialsInfo posCredentialsInfo;
    private BankCardInfo bankCardInfo;
    private ArrayList<MerchantChannels> merchantChannels;


    /**
     * Packs the credentials, the bank card and the channel list as intent extras; each one is read
     * back in onCreate under the same key.
     */
    public static void start(
            Context context,
            CredentialsInfo user,
            BankCardInfo bankCardInfo,
            ArrayList<MerchantChannels> merchantChannels
    ) {
        Intent intent = new Intent(context, ModuleOpenActivity.class);
        intent.putExtra("tag_credentialsinfo", user);
        intent.putExtra("tag_bankcardinfo", bankCardInfo);
        intent.putExtra("tag_merchantchannels", merchantChannels);

        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // finished instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moduleopen);
        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        posCredentialView = (RoundTextView) this.findViewById(R.id.posCredentialView);
        businessLayout = this.findViewById(R.id.businessLayout);
        wechatLayout = this.findViewById(R.id.wechatLayout);
        alipayLayout = this.findViewById(R.id.alipayLayout);
        uniont1Layout = this.findViewById(R.id.uniont1Layout);
        uniont0Layout = this.findViewById(R.id.uniont0Layout);
        uniont0SuccessView = this.findViewById(R.id.uniont0SuccessView);
        uniont1SuccessView = this.findViewById(R.id.uniont1SuccessView);
        alipayt1SuccessView = this.findViewById(R.id.alipayt1SuccessView);
        wechatt1SuccessView = this.findViewById(R.id.wechatt1SuccessView);
        uniont0FailedView = this.findViewById(R.id.uniont0FailedView);
        uniont1FailedView = this.findViewById(R.id.uniont1FailedView);
        alipayt1FailedView = this.findViewById(R.id.alipayt1FailedView);
        wechatt1FailedView = this.findViewById(R.id.wechatt1FailedView);

        titleView = (TextView) this.findViewById(R.id.titleView);
        wechatt1View = (TextView) this.findViewById(R.id.wechatt1);
        alipayt1View = (TextView) this.findViewById(R.id.alipayt1);
        uniont1View = (TextView) this.findViewById(R.id.uniont1);
        uniont0View = (TextView) this.findViewById(R.id.uniont0);
        statusView = (TextView) this.findViewById(R.id.statusView);
        beginView = (RoundTextView) this.findViewById(R.id.beginView);

        // Declared final so the anonymous menu listener below can capture it.
        final CredentialsInfo credentialsInfo = (CredentialsInfo) this.getIntent().getSerializableExtra("tag_credentialsinfo");
        posCredentialsInfo = (PosCredentialsInfo) this.getIntent().getSerializableExtra("tag_poscredentialsinfo");
        bankCardInfo = (BankCardInfo) this.getIntent().getSerializableExtra("tag_bankcardinfo");
        // Unchecked cast of the serialized list; a missing extra gives null, which the channel
        // loop's guard skips.
        merchantChannels = (ArrayList<MerchantChannels>) this.getIntent().getSerializableExtra("tag_merchantchannels");

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens credential validation with the bank card and credentials from the
                // intent; the three boolean options are passed through unchanged.
                ValidateCredentialsActivity.startCredentialsWithOptions(ModuleOpenActivity.this, bankCardInfo, credentialsInfo, false, true, false);
            }
        });

        // The two shop-type checks are independent; if the type matches neither index, statusView
        // keeps the text from the layout.
        if (WebApplication.getInstance().getShopInfo().getShopType() == AppFinalState.UserType.MERCHANT.getIndex()) {
            statusView.setText("状态：商户(批发)");
        }

        if (WebApplication.getInstance().getShopInfo().getShopType() == AppFinalState.UserType.TRDESMAN.getIndex()) {
            statusView.setText("状态：商户(零售)");
        }

        // Maps the stored POS status to the button text: -1 failed review, 1 under review, 2 or
        // more enter. Status 0 leaves the layout text.
        if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() == -1) {
            posCredentialView.setText("未通过");
        }

        //已提交 审核中
        if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() == 1) {
            posCredentialView.setText("审核中");
        }
        if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() >= 2) {
            posCredentialView.setText("进入");
        }

        posCredentialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 0, or the application's reapply flag, sends the user to the server
                // check first. The flag wins over the stored status, so status -1 with reapply set
                // loads from the server instead of opening the failed screen.
                if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() == 0 || WebApplication.getInstance().isPosReapply()) {
                    // executeOnExecutor runs the request on a fresh cached thread pool, off the UI
                    // thread, while LoadingTask shows the given loading and failure message
                    // resources.
                    new PosCredentialLoadTask(ModuleOpenActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    // Only -1, 1 and values of 2 or more open a screen here; any other status, for
                    // example -2, makes the click do nothing.
                    if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() == -1) {
                        //审核失败 跳转处理界面
                        PosCredentialsFailedActivity.start(ModuleOpenActivity.this);
                    } else if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() == 1) {
                        //已提交 跳转审核中界面
                        ApplyPosCredentialHandingActivity.launch(ModuleOpenActivity.this);
                    } else if (WebApplication.getInstance().getShopInfo().getAllinpayPOSStatus() >= 2) {
                        //审核成功 跳转pos列表界面

                        PosListActivity.start(ModuleOpenActivity.this);
                    }
                }
            }
        });

        //设置列表上的通道状态 0显示未开通 -1隐藏
        if (merchantChannels != null && merchantChannels.size() > 0) {
            // Each channel is matched by its upper-cased type, so "alipayt1" counts as ALIPAYT1.
            // Its text replaces the row label. Status 0 swaps the success mark for the failed
            // mark, -1 hides the whole row, and any other status keeps the layout defaults. If a
            // type repeats, the later entry's text wins, but a row hidden by an earlier entry
            // stays hidden.
            for (MerchantChannels tempMerchantChannels : merchantChannels) {
                if (tempMerchantChannels.getType().toUpperCase().equals("ALIPAYT1")) {
                    alipayt1View.setText(tempMerchantChannels.getText());
                    if (tempMerchantChannels.getStatus() == 0) {
                        alipayt1SuccessView.setVisibility(View.GONE);
                        alipayt1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (tempMerchantChannels.getStatus() == -1) {
                        alipayLayout.setVisibility(View.GONE);
                    }
                }
                if (tempMerchantChannels.getType().toUpperCase().equals("WECHATPAYT1")) {
                    wechatt1View.setText(tempMerchantChannels.getText());
                    if (tempMerchantChannels.getStatus() == 0) {
                        wechatt1SuccessView.setVisibility(View.GONE);
                        wechatt1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (tempMerchantChannels.getStatus() == -1) {
                        wechatLayout.setVisibility(View.GONE);
                    }

                }
                if (tempMerchantChannels.getType().toUpperCase().equals("UNIONPAYT1")) {
                    uniont1View.setText(tempMerchantChannels.getText());

                    if (tempMerchantChannels.getStatus() == 0) {
                        uniont1SuccessView.setVisibility(View.GONE);
                        uniont1FailedView.setVisibility(View.VISIBLE);
                    }
                    if (tempMerchantChannels.getStatus() == -1) {
                        uniont1Layout.setVisibility(View.GONE);
                    }
                }
                if (tempMerchantChannels.getType().toUpperCase().equals("UNIONPAYT0")) {
                    uniont0View.setText(tempMerchantChannels.getText());
                    if (tempMerchantChannels.getStatus() == 0) {
                        uniont0SuccessView.setVisibility(View.GONE);
                        uniont0FailedView.setVisibility(View.VISIBLE);
                    }
                    if (tempMerchantChannels.getStatus() == -1) {
                        uniont0Layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fetches the POS credential status in the background through ApiService and acts on the reply
     * on completion.
     */
    private class PosCredentialLoadTask extends LoadingTask<Void, BaseEntry<PosCredentialsInfo>> {
        public PosCredentialLoadTask(Context context, int mLoadingStr, int mLoadFailedStr) {
            super(context, mLoadingStr, mLoadFailedStr);
        }

        @Override
        public BaseEntry<PosCredentialsInfo> doInBackground(Void... param) {
            ApiService service = new ApiServiceImpl();
            try {
                // Any exception is printed and null is returned instead of an entry.
                return service.getPosCredentialsStatus();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<PosCredentialsInfo> result) {
            // A reply status of the string "1" means success; any other value shows the server's
            // message as a short toast.
            if (result.getStatus().equals("1")) {
                System.out.println("result.getData().getIsCorporate():" + result.getData().getIsCorporate());

                // Server status -3 or the reapply flag opens the confirm dialog. The flag is
                // cleared first, so later clicks follow the stored status again. Status 0 opens
                // credential selection with the returned data, and any other status does nothing.
                if (result.getData().getStatus() == -3 || WebApplication.getInstance().isPosReapply()) {
                    WebApplication.getInstance().setPosReapply(false);
                    ConfirmDialog confirmDialog = new ConfirmDialog(ModuleOpenActivity.this, null);
                    confirmDialog.showDialog();
                } else {
                    if (result.getData().getStatus() == 0) {
                        SelectPosCredentialActivity.start(activity, result.getData());
                    }
                }

            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }

    /**
     * Only delegates to the base class; this activity holds nothing that needs releasing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
