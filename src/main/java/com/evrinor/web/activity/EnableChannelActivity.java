/*
 * Shows a screen for enabling one payment channel that arrives in the launching intent. start
 * packs the channel and an open type into an intent and, when the caller is an Activity, starts
 * the screen for a result with request code 102. Pressing the commit button runs
 * EnableChannelTask, which sends the channel id to ApiService.enablePayChannel off the main thread
 * while a loading dialog is shown. A status of "1" shows success and closes the screen 1.5 seconds
 * later; any other status shows the server message as a toast.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingDialog;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

public class EnableChannelActivity extends BaseActivity
{
    /**
     * Holds this activity so the anonymous handler below can finish it and the message dialog can
     * be built from it.
     */
    private Activity activity = this;
    // 支付通道信息
    private PayChannelInfo payChannelInfo;
    private PayBankCardInfo bankCardInfo;
    private CreateOrderParameter orderParameter;
    private RoundTextView commitButton;
    private LoadingDialog loadingDialog;
    private MessageDialog messageDialog;
    /**
     * 998 is both the field default and the fallback when the intent has no "openType" extra;
     * resultHandler only sets RESULT_OK and finishes for this value.
     */
    private int openType = 998;

    public static void start(Context context, PayChannelInfo payChannelInfo, int openType)
    {
        Intent intent = new Intent();
        intent.setClass(context, EnableChannelActivity.class);
        intent.putExtra("payChannelInfo", payChannelInfo);
        intent.putExtra("openType", openType);
        // Only an Activity can receive a result, so other contexts fall back to a plain
        // startActivity with no request code.
        if (context instanceof Activity)
        {
            ((Activity) context).startActivityForResult(intent, 102);
        }
        else
        {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_yee_pay);

        /** 获取通道信息 */
        payChannelInfo = (PayChannelInfo) getIntent().getSerializableExtra("payChannelInfo");
        // start puts only "payChannelInfo" and "openType", so these two extras are null when the
        // screen is opened through start.
        bankCardInfo = (PayBankCardInfo) getIntent().getSerializableExtra("ccb401PaybankCardInfo");
        orderParameter = (CreateOrderParameter) getIntent().getSerializableExtra("createOrderParameter");
        commitButton = (RoundTextView) findViewById(R.id.btn_commit);
        openType = getIntent().getIntExtra("openType", 998);
        messageDialog = new MessageDialog(activity);

        // 提交
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // payChannelInfo must be non-null by now; its id becomes params[0] of the task.
                new EnableChannelTask().execute(payChannelInfo.getPayChannelId());
            }
        });

        // Created before any click can arrive, because click events are delivered only after
        // onCreate returns, and the task's callbacks use it.
        loadingDialog = new LoadingDialog(this);
    }

    private class EnableChannelTask extends AsyncTask<String, Integer, BaseEntry>
    {
        @Override
        protected BaseEntry doInBackground(String... params)
        {
            return requestChannel(params);
        }

        /**
         * ExError and every other exception are logged and turned into a null return, so the
         * caller sees a failure only as a null result with no message.
         */
        public BaseEntry requestChannel(String... params)
        {
            ApiService apiService = new ApiServiceImpl();

            try
            {
                return apiService.enablePayChannel(params[0]);
            }
            catch (ExError e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled()
        {
            // On cancellation the loading dialog flashes its failure state and is then closed
            // right away.
            super.onCancelled();

            loadingDialog.showFailure();
            loadingDialog.dismiss();
        }

        @Override
        protected void onPostExecute(BaseEntry result)
        {

            handleResult(result);
        }

        protected void handleResult(BaseEntry result)
        {
            // Calls AsyncTask's own onPostExecute from inside the handler, because this method is
            // reached from the override above.
            super.onPostExecute(result);

            // request failed before any response arrived
            if (result == null)
            {
                loadingDialog.dismiss();
                return;
            }

            // Only the status string "1" counts as success; getStatus must not return null here.
            if (result.getStatus().equals("1"))
            {
                loadingDialog.showSuccess();

                // onPostExecute runs on the main thread, so this Handler posts back to it; the
                // 1500 ms delay keeps the success state visible before finish.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        loadingDialog.dismiss();

                        finish();
                    }
                }, 1500);
            }
            else
            {
                MessageUtil.showShortToast(EnableChannelActivity.this, result.getMsg());
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up for the whole
            // request.
            loadingDialog.show();
        }
    }

    private Handler resultHandler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {

            if (msg.what == 1)
            {
                if(openType == 998)
                {
                    setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
