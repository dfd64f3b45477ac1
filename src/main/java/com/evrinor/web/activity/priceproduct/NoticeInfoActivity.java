/*
 * Shows a single notice fetched through PriceShopApi, using a ViewFlipper whose child 0 holds the
 * notice and child 1 the empty state with an add button. OpenNoticeTask delivers the notice in the
 * "tag_data" extra. Inside the screen, RefreshNoticeTask redisplays a refetched notice in place,
 * and DeleteNoticeTask switches to the empty state. LoadNoticeTask holds the shared fetch, and its
 * subclasses differ only in onSuccess. The notice field holds the displayed notice, or null in the
 * empty state.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceShopApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.EmptyView;

import java.util.concurrent.Executors;

public class NoticeInfoActivity extends BaseActivity {

    CustomButtonTop actionBar;
    ViewFlipper flipper;
    TextView operatorText;
    TextView contentText;
    TextView deleteView;
    EmptyView emptyView;
    /**
     * Null means the empty page is showing; both the add button and the edit button pass this
     * field to the editor.
     */
    NoticeInfo notice;

    /**
     * This fetches the notice first and then opens the screen with it, from a
     * static context with no activity instance.
     */
    public static void start(Context context) {
        OpenNoticeTask openNoticeTask = new OpenNoticeTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        openNoticeTask.executeTask(Executors.newCachedThreadPool());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeinfo);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        operatorText = (TextView) findViewById(R.id.operatorView);
        contentText = (TextView) findViewById(R.id.contentView);
        deleteView = (TextView) findViewById(R.id.delView);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        // A missing or null extra selects the empty page.
        notice = (NoticeInfo) getIntent().getSerializableExtra("tag_data");
        if(notice == null){
            flipper.setDisplayedChild(1);
            showAddButton();
        } else {
            showNotice(notice);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 445 with RESULT_OK refetches; cancelled or other results leave the
        // page unchanged.
        if(requestCode == 445 && resultCode == RESULT_OK){
            RefreshNoticeTask refreshNoticeTask = new RefreshNoticeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            refreshNoticeTask.executeTask(Executors.newCachedThreadPool());
        }
    }

    private void showNotice(NoticeInfo notice){
        flipper.setDisplayedChild(0);
        // Without an edit time, the time slot reads "00:00"; the operator and the time are joined
        // by one space after the prefix.
        operatorText.setText(String.format("最后发布:%s %s", notice.getOperator(), notice.getEditTime() != null ? DateUtil.formatRelativeTime(notice.getEditTime(), "MM-dd HH:mm") : "00:00"));
        contentText.setText(notice.getContent());
        actionBar.setMenuButtonText("修改");
        // The edit button is made visible on each showNotice call, because a delete hides it
        // again.
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so after a refresh the newest notice goes to
                // the editor.
                EditNoticeInfoActivity.start(NoticeInfoActivity.this, NoticeInfoActivity.this.notice);
            }
        });

        // Each click starts one delete task.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteNoticeTask task = new DeleteNoticeTask(NoticeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeTask(Executors.newCachedThreadPool());

            }
        });
    }

    private void showAddButton() {
        // Sets up the image button that opens the editor from the empty page.
        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.orderflow_add_icon);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notice is read at click time; on the empty page it is null, so the editor
                // receives no notice.
                EditNoticeInfoActivity.start(NoticeInfoActivity.this, notice);
            }
        });

    }
    private class DeleteNoticeTask extends LoadingTask<Void, BaseEntry>{

        public DeleteNoticeTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            // deleteNotice takes no argument, so nothing from the displayed notice is sent.
            PriceShopApi api = new com.evrinor.web.api.impl.PriceShopApi();
            try {
                return api.deleteNotice();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception exError) {
                exError.printStackTrace();
            }
            // Any exception is printed and turned into a null result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry data) {
            // After a successful delete the empty page is shown, the edit button hidden and the
            // field notice cleared.
            if(data.getStatus().equals("1")){
                notice = null;
                flipper.setDisplayedChild(1);
                actionBar.setMenuBtnVisible(false);
                showAddButton();
            } else {
                // On failure the notice stays on screen and the server message is shown as a
                // toast.
                MessageUtil.showShortToast(context, data.getMsg());
            }
        }
    }

    /**
     * Static so that OpenNoticeTask can be built from the static start method with only a Context.
     */
    private abstract static class LoadNoticeTask extends LoadingTask<Void, BaseEntry<NoticeInfo>>{

        public LoadNoticeTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes);
        }

        @Override
        public BaseEntry<NoticeInfo> doInBackground(Void... params) {
            PriceShopApi api = new com.evrinor.web.api.impl.PriceShopApi();
            try {
                // Both subclasses share this fetch; an exception is printed and yields null.
                return api.fetchNotice();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception exError) {
                exError.printStackTrace();
            }
            return null;
        }
    }

    private static class OpenNoticeTask extends LoadNoticeTask{

        public OpenNoticeTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes);
        }

        @Override
        public void onSuccess(BaseEntry<NoticeInfo> data) {
            // Status "1" opens the screen with the fetched data; if that data is null, onCreate
            // shows the empty page.
            if(data.getStatus().equals("1")){
                Intent intent = new Intent(context, NoticeInfoActivity.class);
                intent.putExtra("tag_data", data.getData());
                // Activities above an existing instance in the task are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            } else {
                // Any other status only shows the server message as a toast.
                MessageUtil.showShortToast(context, data.getMsg());
            }
        }
    }

    /**
     * Non-static so onSuccess can write the outer activity's notice and views; it reuses the fetch
     * and replaces OpenNoticeTask's onSuccess completely.
     */
    private class RefreshNoticeTask extends OpenNoticeTask{

        public RefreshNoticeTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes);
        }

        @Override
        public void onSuccess(BaseEntry<NoticeInfo> data) {
            // Only status "1" updates the page; any other status is dropped without a message,
            // unlike in OpenNoticeTask.
            if(data.getStatus().equals("1")) {
                notice = data.getData();
                showNotice(notice);
            }
        }
    }

}
