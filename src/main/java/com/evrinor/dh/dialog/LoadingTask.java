/*
 * Base for background tasks that show a loading dialog while they run and route the outcome back
 * to the subclass. onPreExecute builds the dialog from a message string or resource and ties
 * cancelling the dialog to cancelling the task. onPostExecute closes the dialog and checks
 * BaseEntry status codes before calling onSuccess. Errors published as progress values go to
 * onError2, which shows the first one and cancels. Subclasses implement doInBackground and
 * onSuccess and may override onNoResult, onNoExist or the toast helpers.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.common.toast.Toaster;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.event.NoExistEvent;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.LoadingDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 对AsyncTask类的封装
 */
public abstract class LoadingTask<InputParam, Result> extends
        AsyncTask<InputParam, ExError, Result> {


    @Override
    public abstract Result doInBackground(InputParam ... inputParam);
    /**
     * Called for every non-null result that the status checks in onPostExecute do not intercept,
     * including BaseEntry results with any other status, so implementations must check the status
     * themselves.
     */
    public abstract void onSuccess(Result result);
    protected String message;
    protected String errorMessage;
    /**
     * Used by showErrorToast only when errorMessage is null.
     */
    protected int errorMsgRes;
    /**
     * -1 means use the fixed cancelMsg text instead. The three-argument Activity constructor
     * passes -1, while the Context constructors keep this default resource.
     */
    protected int cancelMsgRes = R.string.loading_cancel;
    protected boolean cancelable = true;//能否用back键取消
    protected int layoutRes;
    /**
     * 取消提示Toast内容
     */
    private String cancelMsg = "操作被取消";
    private int msgRes;
    /**
     * 提示框显示时间
     */
    private int toastDuration = 2500;
    protected Dialog progressDialog;
    protected Activity activity;
    protected Context context;
    private boolean showDialog = true;

    /**
     * Progress values here carry errors, not progress; each batch is handed to onError2.
     */
    @Override
    protected void onProgressUpdate(ExError... values) {
        onError2(values);
    }


    /**
     * The only constructor that sets cancelMsgRes explicitly.
     */
    public LoadingTask(Activity context, int msgRes, int errorMsgRes, int cancelMsgRes) {
        this.layoutRes = R.layout.loading_layout_white;
        this.activity = context;
        this.context = activity;
        this.msgRes = msgRes;
        this.errorMsgRes = errorMsgRes;
        this.cancelMsgRes = cancelMsgRes;
    }

    /**
     * activity stays null when the context is not an Activity.
     */
    public LoadingTask(Context context, int msgRes, int errorMsgRes) {
        this.layoutRes = R.layout.loading_layout_white;
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.msgRes = msgRes;
        this.errorMsgRes = errorMsgRes;
    }

    public LoadingTask(Context context, int msgRes, int errorMsgRes, boolean showDialog) {
        this.layoutRes = R.layout.loading_layout_white;
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.msgRes = msgRes;
        this.errorMsgRes = errorMsgRes;
        this.showDialog = showDialog;
    }

    /**
     * The literal message and errorMessage take precedence over the resource ids, which stay 0
     * with this constructor.
     */
    public LoadingTask(Context context, String message, String errorMessage) {
        this.layoutRes = R.layout.loading_layout_white;
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.errorMessage = errorMessage;
    }

    public LoadingTask(Activity context, int msgRes, int errorMsgRes) {
        this(context, msgRes, errorMsgRes, -1);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * 取消
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    /**
     * 在doInBackground()前调用，默认显示加载框
     */
    @Override
    public void onPreExecute() {
        try {
            //弹出对话框
            String str = message != null ? message : context.getString(msgRes);
            if (showDialog) {
                String resStr = context
                        .getResources().getString(R.string.load_default_msg);
                // If the text equals the default loading message resource, it is replaced by an
                // empty string. For example, passing that same resource id as msgRes yields a
                // dialog with no text.
                str = resStr.equals(str) ? "" : str;
                progressDialog = LoadingDialogHelper.showLoadingDialog(context, str, cancelable);
                if (bottomAlign) {
                    Window window = progressDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.y = DensityUtil.dip2px(100f);
                    window.setAttributes(params);
                }
                /**
                 * 设置对话框取消监听器，当对话框被取消时，将本异步任务也取消。
                 */
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling the dialog is possible only when cancelable is true. It shows
                        // the cancel toast first, then cancels the task with interruption.
                        showCancelToast();
                        cancel(true);
                    }
                });
                try {
                    // A failure to show is swallowed so the task still proceeds.
                    progressDialog.show();
                } catch (Exception e) {

                }
            }
            super.onPreExecute();
        } catch (Exception e) {
            // Any other failure in preparing the dialog, such as a missing string resource, is
            // logged and cancels the task.
            System.out.println("e:" + e.getLocalizedMessage());
            cancel(true);
        }
    }

    private boolean bottomAlign = false;

    /**
     * 任务结束后关闭加载框，并根据返回状态分发结果
     */
    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            // The reference is cleared after dismissal so it is not reused.
            progressDialog = null;
        }
        if (result != null) {
            // Status checks apply only to BaseEntry results whose status is longer than two
            // characters; shorter statuses go straight to onSuccess.
            if(result instanceof BaseEntry &&  ((BaseEntry) result).getStatus().length() > 2){
                // Example: status "001004" gives "1004", so onNoExist runs and onSuccess does not.
                String lastFourCode = ((BaseEntry) result).getStatus().substring(2);
                System.out.println("lastFourCode："+lastFourCode);
                //帐号不存在
                if(lastFourCode.equals("1004")){
                    onNoExist();
                    return;
                }else if(((BaseEntry) result).getStatus().equals("001008")){
                   // Only the exact status "001008" reaches here. Clicking the message dialog logs
                   // out through WebApplication when the context is an Activity, and onSuccess is
                   // skipped.
                   MessageUtil.showMessageDialog(context,((BaseEntry) result).getMsg(), new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if(context instanceof  Activity){
                               WebApplication.getInstance().logout((Activity)context);
                           }
                       }
                   },null);
                    return;
                }else if(((BaseEntry) result).getStatus().equals("002100") || ((BaseEntry) result).getStatus().equals("001002") ||
                        ((BaseEntry) result).getStatus().length() > 3 && ((BaseEntry) result).getStatus().substring(0,3).equals("003")){
                    // Reached for "002100", "001002", or any status longer than three characters
                    // that starts with "003". For example, "003017" returns without onSuccess, a
                    // toast or the final cancel.
                    return;
                }
            }

            onSuccess(result);


        } else {
            showErrorToast();
            onNoResult();


        }
        // Reached only on the onSuccess and null-result paths; the early returns above skip it.
        cancel(true);
    }

    /**
     * No-op hook for subclasses, called right after the error toast.
     */
    public void onNoResult() {

    }

    protected void onNoExist() {
        // Default reaction to the "1004" suffix: posts a NoExistEvent on the default EventBus.
        EventBus.getDefault().post(new NoExistEvent());
    }

    protected void showErrorToast() {
        if (errorMessage != null) {
            Toaster.makeText(context, errorMessage, toastDuration).show();
        } else {
            Toaster.makeText(context, errorMsgRes, toastDuration).show();
        }
    }

    protected void showCancelToast() {
        // -1 selects the fixed cancelMsg text instead of a string resource.
        if (cancelMsgRes != -1) {
            Toaster.makeText(context, context.getResources().getString(cancelMsgRes), toastDuration).show();
        } else {
            Toaster.makeText(context, cancelMsg, toastDuration).show();
        }
    }

    /**
     * Expects at least one error and a live progressDialog, which holds only when showDialog was
     * true and onPostExecute has not yet run. Only the first error is shown; the task is cancelled
     * and the dialog dismissed before the base handler runs.
     */
    protected void onError2(ExError... ex) {
        MessageUtil.showShortToast(context, ex[0].getMessage());

        cancel(true);
        progressDialog.dismiss();
        super.onProgressUpdate(ex);
    }


}
