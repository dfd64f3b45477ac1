/*
 * Finds a POS referrer, either by a typed mobile number or by a scanned QR code, then opens
 * PosBindPersonInfoActivity with the found FriendInfo. The scan path is a chain: the capture
 * result under request code 1 goes to QrCodeLoader, and its shop id is passed to
 * FriendLookupLoader. The typed path goes straight to FriendDetailLoader after a mobile-format
 * check. Every loader shows the server message as a toast when the status is not "1".
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.model.ResponseModel.Friends.QrCodeInfo;

import java.util.concurrent.Executors;

/**绑定推荐人*/
public class BindPosRecommondActivity extends BaseActivity {
    private View searchView;
    private RoundTextView scanView;
    private EditText mobileView;

    public static void launch(Context context) {
        // The screen opens directly, without preloading, and unlike the inviter screen it does not
        // finish the caller.
        Intent intent = new Intent(context,BindPosRecommondActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first, so BaseActivity and any fragments still see every result.
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 1 is treated as a scan: the "capture" string becomes the
        // QrCodeLoader parameter.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            String codes = data.getExtras().getString("capture");
            // The raw scanned text is printed to standard output.
            System.out.println("codes:"+codes);
            new QrCodeLoader(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),codes);
        }

        // A RESULT_OK for request code 500 closes this screen as well, so the flow does not come
        // back to it.
        if(requestCode == 500 && resultCode == Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pos_recommond);

        searchView = findViewById(R.id.searchView);
        mobileView = (EditText) findViewById(R.id.mobileView);
        scanView = (RoundTextView) findViewById(R.id.scanView);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result arrives later in onActivityResult, not here.
                CaptureActivity.startCapture(BindPosRecommondActivity.this);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is checked before any request; invalid input shows a toast and
                // nothing is sent.
                if (!IdCardValidator.isMobileNumber(mobileView.getText().toString())) {
                    MessageUtil.showShortToast(BindPosRecommondActivity.this, "请输入正确手机号");
                } else {
                    //查询好友
                    new FriendDetailLoader(BindPosRecommondActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),mobileView.getText().toString());
                }
            }
        });
    }

    /**扫描*/
    private class QrCodeLoader extends LoadingTask<String,BaseEntry<QrCodeInfo>> {

        /**
         * The loaders here are inner classes. Their context is the LoadingTask field, which every
         * creator in this file sets to this activity.
         */
        public QrCodeLoader(Context context, int resLoadingStringId, int resFailedStringId) {
            super(context, resLoadingStringId, resFailedStringId);
        }

        @Override
        public BaseEntry<QrCodeInfo> doInBackground(String... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                // Every scan lookup sends the fixed second argument "5" along with the scanned
                // text.
                return friendApi.getQrCodeInfo(params[0], "5");
            } catch (ExError exError) {
                // As in the other loaders, exceptions are printed and null is returned.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<QrCodeInfo> result) {
            // On status "1", the shop id is turned into text by string concatenation and passed to
            // a second loader, so a scan costs two requests.
            if(result.getStatus().equals("1")){

                //查询好友
                new FriendLookupLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), result.getData().getShopId()+"");
            }else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

    /**按Id查询*/
    private class FriendLookupLoader extends LoadingTask<String,BaseEntry<FriendInfo>> {

        public FriendLookupLoader(Context context, int resLoadingStringId, int resFailedStringId) {
            super(context, resLoadingStringId, resFailedStringId);
        }

        @Override
        public BaseEntry<FriendInfo> doInBackground(String... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                // Looks up the friend by the shop id produced by QrCodeLoader.
                return friendApi.getFriendByShopId(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<FriendInfo> result) {
            if(result.getStatus().equals("1")) {
               // The cast to Activity holds because this loader's context is passed on from
               // QrCodeLoader, which was created with the activity.
               PosBindPersonInfoActivity.start((Activity)context,result.getData());
            }else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

    /**按照手机号查询*/
    private class FriendDetailLoader extends LoadingTask<String,BaseEntry<FriendInfo>> {

        public FriendDetailLoader(Context context, int resLoadingStringId, int resFailedStringId) {
            super(context, resLoadingStringId, resFailedStringId);
        }

        @Override
        public BaseEntry<FriendInfo> doInBackground(String... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                // Sends the same mobile text that passed the format check.
                return friendApi.getFriendByMobile(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<FriendInfo> result) {
            if(result.getStatus().equals("1")) {
                // Both lookup paths end at the same screen with the same FriendInfo payload.
                PosBindPersonInfoActivity.start((Activity) context, result.getData());
            }else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }
}
