/*
 * Loads the current user's POS inviter in a background task before this screen opens. The screen
 * is started only when the server status is "1", with the inviter passed as the "tag_data" extra.
 * onCreate then either shows the inviter's name and mobile, or keeps the layout's default
 * visibility so the user can go to BindPosRecommondActivity. Back press goes to the main tab
 * screen instead of the previous one.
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

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**pos申请绑定推荐人*/
public class ApplyPosCredentialHandingActivity extends BaseActivity {
    /**绑定推荐人*/
    private View bindRecommondView;
    /**推荐人pane*/
    private View inviterLayout;
    /**推荐人名字*/
    private TextView inviterNameView;
    /**推荐人电话*/
    private TextView inviterMobileView;
    private CustomButtonTop actionBar;

    public static void launch(Context context) {
        // Nothing opens here directly; the loader starts the activity after a successful response,
        // so nothing opens when the status is not "1". Each call creates a new cached thread pool
        // for the task.
        new InviterInfoLoader(context,R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**推荐人信息*/
    private static class InviterInfoLoader extends LoadingTask<Void,BaseEntry<PosInviterInfo>> {

        public InviterInfoLoader(Context context, int resLoadingStringId, int resFailedStringId) {
            // The two string resources are the loading and failure messages that LoadingTask shows
            // around the request.
            super(context, resLoadingStringId, resFailedStringId);
        }

        @Override
        public BaseEntry<PosInviterInfo> doInBackground(Void... params) {
            // A new ApiServiceImpl is made for each load.
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.getInviter();
            } catch (ExError exError) {
                // Any exception from getInviter is printed and null is returned; LoadingTask
                // decides what happens with null.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<PosInviterInfo> result) {
            // The status is compared as a string. Any value other than "1" shows the server
            // message as a toast and opens nothing.
            if(result.getStatus().equals("1")) {
                Intent intent = new Intent(context,ApplyPosCredentialHandingActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the
                // activities above it are cleared instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data",result.getData());
                context.startActivity(intent);
                // When the launch came from an Activity, that caller is finished so it does not
                // stay beneath this screen.
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling is replaced and super is not called, so back always leads to
        // MainTabActivity.
        MainTabActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyposcredentialhanding);

        inviterLayout = findViewById(R.id.inviterLayout);
        inviterNameView = (TextView) findViewById(R.id.inviterNameView);
        inviterMobileView = (TextView) findViewById(R.id.inviterMobileView);

        bindRecommondView = findViewById(R.id.bindRecommondView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        bindRecommondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPosRecommondActivity.launch(ApplyPosCredentialHandingActivity.this);
            }
        });

        // The extra is the serialized inviter put in by InviterInfoLoader. When it is present, the
        // inviter panel is shown and the bind entry hidden.
        PosInviterInfo posInviterInfo = (PosInviterInfo) getIntent().getSerializableExtra("tag_data");
        if(posInviterInfo != null){
            inviterLayout.setVisibility(View.VISIBLE);
            bindRecommondView.setVisibility(View.GONE);
            inviterNameView.setText(posInviterInfo.getName());
            inviterMobileView.setText(posInviterInfo.getMobile());
        }
    }
}
