/*
 * Fetches share information for a pay order on a background task, then acts on it. ShareTask's
 * doInBackground calls fetchShareInfo through OrderApiImpl2, and onSuccess hands the response to
 * handleResult, which on status "1" either copies the returned title plus extra text to the
 * clipboard or passes the bitmap and returned path to shareWxMiniProgramBitmap. shareImageAsync
 * always builds the task with copyMode false, so only the image branch runs from here.
 */
package com.evrinor.web.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.ShareInfo;

import java.util.concurrent.Executors;

public class ShareHelper {
    private static class ShareTask extends LoadingTask {
        Activity activity;
        Boolean copyMode=false;
        String copyText;
        Bitmap image;

        public ShareTask(Context paramContext, int loadTextId, int errorTextId, Activity paramActivity,Boolean copyMode,Bitmap bitmap) {
            super(paramContext, loadTextId, errorTextId);
            this.activity = paramActivity;
            this.copyMode=copyMode;
            this.image=bitmap;
        }

        /**
         * strings[0] is the pay order number; strings[1] is read only in copy mode. Any exception
         * is printed and null is returned.
         */
        public BaseEntry<ShareInfo> fetchShareInfo(String... strings) {
            OrderApi2 orderApi = new OrderApiImpl2();
            try {
                if(copyMode){
                    copyText=strings[1];
                }
                return  orderApi.fetchShareInfo(strings[0]);
            }catch (ExError ex){
                ex.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ShareInfo> shareInfoBaseEntry) {
            // Any status other than "1" shows the server's message in a dialog.
            if (shareInfoBaseEntry.getStatus().equals("1")) {
                if(copyMode){
                    WebApplication.getInstance().copyToClipboard(shareInfoBaseEntry.getData().getTitle() +"\r\n" +copyText);
                    MessageUtil.showShortToast(activity, "复制成功");
                }else {
                    com.evrinor.web.api.impl.ShareHelper shareHelper=new com.evrinor.web.api.impl.ShareHelper(activity);
                    // The caption is built from the shop name in WebApplication's shop info, and
                    // the path comes from the fetched data.
                    shareHelper.shareWxMiniProgramBitmap(image,String.format("来自\"%s\"的付款单", WebApplication.getInstance().getShopInfo().getShopName()),"",shareInfoBaseEntry.getData().getPath(),false);
                }
            }else {
                MessageUtil.showMessageDialog(activity,shareInfoBaseEntry.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] paramArrayOfParams) {
            // The cast holds because shareImageAsync passes a String[].
            return fetchShareInfo((String[])paramArrayOfParams);
        }

        @Override
        public void onSuccess(Object paramObject) {

            handleResult((BaseEntry<ShareInfo>) paramObject);
        }
    }

    public static void shareImageAsync(Activity activity, String payOrderNo, Bitmap bitmap) {
        ShareTask shareTask = new ShareTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, activity,false,bitmap);
        // Each call creates a new cached thread pool to run the task, with the order number as the
        // only parameter.
        shareTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { payOrderNo });
    }

}
