/*
 * Sends share and launch requests from an Activity to the WeChat, QQ and Alipay SDKs. The
 * constructor creates one WeChat and one Alipay API object, and every later WeChat or Alipay call
 * reuses them; each QQ call creates its own Tencent instance. Bitmaps become image messages
 * directly. Shares that start from an image URL go through ShareTask, which downloads the image
 * behind a loading dialog and then hands it to sendWxMessage. sendWxMessage builds a mini-program
 * card or a web page card depending on its padToSquare flag, adds a thumbnail scaled to a given
 * width, and sends it to the chosen scene.
 */
package com.evrinor.web.api.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkDetailInfo;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.BitmapUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements Handler.Callback only through handleMessage, which handles nothing; all sharing goes
 * through the public methods below.
 */
public class ShareHelper implements Handler.Callback{
    /**
     * Tag for every Log.i call in this class.
     */
    private String logTag=ShareHelper.class.getSimpleName();
    /**
     * Host activity, set once in the constructor; used to start WeChat, save images, open the QQ
     * share UI and own ShareTask loading dialogs.
     */
    private Activity activity=null;
    /**
     * Created once in the constructor; every Alipay request in this class is sent through it.
     */
    private IAPApi zfbApi;
    /**
     * Created once in the constructor; every WeChat request, including mini-program launches, is
     * sent through it.
     */
    private IWXAPI wxApi;
    public ShareHelper(Activity ctx){
        this.activity=ctx;

        // App ids come from the WebApplication singleton, so it must be initialised before a
        // ShareHelper is built.
        wxApi = WXAPIFactory.createWXAPI(ctx, WebApplication.getInstance().getWxAppId());
        zfbApi=APAPIFactory.createZFBApi(ctx, WebApplication.getInstance().getZfbAppId(), false);

        return;
    }

    public void launchWeChatMiniProgram(){
        // Passes a null dialog, so the dismiss step in the overload is skipped.
        launchWeChatMiniProgram(null);
    }

    public  void launchWeChatMiniProgram(MessageDialog progressDialog){
        //拉起微信

        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // A null launch intent, or one with no component, means WeChat has no launchable activity
        // on this device, so only a toast is shown.
        if (launchIntent != null&&launchIntent.getComponent()!=null) {
            // The dialog is dismissed only when WeChat was found; on the toast path it stays open
            // for the caller to close.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }

            // Builds a plain launcher intent aimed at WeChat's launch component and starts it in
            // its own task before the mini-program request is sent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(launchIntent.getComponent());

            activity.startActivity(intent);

            // Expects a stored token and loaded shop info; the page path carries them as query
            // values, giving e.g. "pages/auth/main?token=T&shopId=S&sid=X".
            Token token= AppPreferences.getToken(WebApplication.getInstance());
            //跳转到小程序
            this.openMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/auth/main?token=" + token.getToken() + "&shopId=" + token.getShopId() + "&sid=" + WebApplication.getInstance().getShopInfo().getSId());
        }else {
            MessageUtil.showShortToast(activity,"本机未检测到微信，请先安装微信");
        }


    }

    /**
     * Sends a launch request for the release build of the mini program; userName identifies it and
     * urlPath is the page with its query. Unlike launchWeChatMiniProgram, no check for an
     * installed WeChat is made here.
     */
    public  void openMiniProgram(String userName,String urlPath){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = urlPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    //分享图片到qq
    public  void shareBitmapToQq(final Bitmap bitmap){
        // QQ image sharing takes a local file path, so the bitmap is first written to a file via
        // ImageSaveUtil under the "qqShare" name.
        ImageSaveUtil imageSaveUtil=new ImageSaveUtil(activity);
        String filePath = imageSaveUtil.saveBitmap(bitmap, "qqShare");


        Log.i(logTag, "shareBitmapToQQ: " + filePath);

        // A new Tencent instance is created per call from the QQ app id and the application
        // context.
        Tencent mTencent = Tencent.createInstance(WebApplication.getInstance().getQqAppId(), WebApplication.getInstance());

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, filePath);

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, WebApplication.getInstance().getResources().getString(R.string.app_name));
        mTencent.shareToQQ(activity, params, new QqShareListener());

    }


    //分享图片到微信
    public  void shareBitmapToWx(Bitmap bitmap, int wxShareType){

        // bitmap must be non-null: its size is read here, before the try block.
        System.out.println("shareBitmapToWx:"+wxShareType+"|bitmap width:"+bitmap.getWidth()+"|height:"+bitmap.getHeight());
        try{

            Bitmap sourceBitmap=null;

            // Images wider than 1080 px are scaled to 1080 wide keeping their aspect ratio; e.g.
            // 2160x4320 gives a factor of 2.0 and a 1080x2160 bitmap. Narrower images are sent
            // unscaled.
            if(bitmap.getWidth()>1080) {
                float heightScaleFactor = bitmap.getHeight() * 1f / bitmap.getWidth();

                System.out.println("heightScaleFactor:"+heightScaleFactor);
                int width=1080;
                int height=(int)(heightScaleFactor*width);

                sourceBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }else{
                sourceBitmap=bitmap;
            }

            WXImageObject wxImageObject = new WXImageObject(sourceBitmap );
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.mediaObject = wxImageObject;

            // The thumbnail is made from the original bitmap and forced to 120x120, so a
            // non-square image is stretched rather than cropped.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            byte[] bitmapBytes = PosterUtils.bitmapToPngBytes( thumbBmp, true );

            wxMediaMessage.thumbData = bitmapBytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransactionId("img");
            req.message = wxMediaMessage;

            // 1 sends to a chat session and 2 to the timeline; any other value leaves req.scene at
            // its initial value.
            if(wxShareType==1){
                req.scene=SendMessageToWX.Req.WXSceneSession;
            }else if(wxShareType==2){
                //分享到朋友圈
                req.scene=SendMessageToWX.Req.WXSceneTimeline;
            }

            wxApi.sendReq(req);

        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println("e:"+e.getLocalizedMessage());
        }
    }

    //分享图片到支付宝
    public  void shareImageToZfb(Bitmap bitmap){
        // The whole bitmap is encoded as PNG with no downscaling, unlike the WeChat image path.
        APImageObject imageObject=new APImageObject();
        imageObject.imageData= PosterUtils.bitmapToPngBytes(bitmap, false);

        APMediaMessage zfbMediaMessage = new APMediaMessage();
        zfbMediaMessage.mediaObject=imageObject;

        SendMessageToZFB.Req req=new SendMessageToZFB.Req();
        req.message=zfbMediaMessage;
        req.transaction = makeTransactionId("image");

        zfbApi.sendReq(req);
    }

    //分享网页到朋友圈
    public  void shareToWxFriends(String imageUrl, String title, String description, String webpageUrl){
        // Same path as shareWebLinkWx: scene flag "1" makes ShareTask send a web page card to the
        // timeline with a 150 px wide thumbnail.
        Log.i(logTag, "wx friends ICON:" + imageUrl + "|title:" + title + "|desc:" + description + "|url:" + webpageUrl);

        ShareTask shareTask=new ShareTask(activity, R.string.load_default_msg,R.string.load_default_failed_msg);
        shareTask.execute(new String[]{ imageUrl, title, description, webpageUrl, "1" });
    }

    /**
     * Callback passed to every QQ share; only errors are surfaced, completion and cancel are
     * ignored.
     */
    private class QqShareListener implements IUiListener{
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error text in a dialog created from the application context.
            MessageUtil.showMessageDialog(WebApplication.getInstance(), e.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Downloads a share image from a URL behind a loading dialog, then sends it to WeChat through
     * sendWxMessage. Fields are filled from the parameter array in doInBackground and read back in
     * onSuccess.
     */
    private  class ShareTask extends LoadingTask<String,Bitmap>{
        String imageUrl,title,description,webpageUrl,sceneFlag;
        /**
         * Pads portrait images when downloading, and is passed on to sendWxMessage, where true
         * selects a mini-program card instead of a web page card.
         */
        Boolean padToSquare=false;
        String userName;
        String miniPath;
        /**
         * Target thumbnail width in pixels, handed to sendWxMessage.
         */
        int thumbSize;
        public  ShareTask(Activity activity, int loadingMsgRID, int loadingFaildMsg,Boolean padSquare,String userName,String miniPath,int thumbSize){
            super(activity,loadingMsgRID,loadingFaildMsg);
            this.layoutRes= R.layout.loading_layout;
            this.padToSquare=padSquare;
            this.userName=userName;
            this.miniPath=miniPath;
            this.thumbSize=thumbSize;
        }

        /**
         * Web page card, no mini-program target, 150 px wide thumbnail.
         */
        public  ShareTask(Activity activity, int loadingMsgRID, int loadingFaildMsg){
            this(activity, loadingMsgRID,loadingFaildMsg,false,null,null,150);
        }

        @Override
        public void onPostExecute(Bitmap value) {
            // The dialog is closed before sending; onSuccess runs even when the bitmap is null,
            // and sendWxMessage then sends the message without a thumbnail.
            progressDialog.dismiss();
            progressDialog=null;

            this.onSuccess(value);
            this.setCancelable(true);

        }

        @Override
        public Bitmap doInBackground(String... param) {
            // Expects exactly this order: image URL, title, description, page URL, scene flag;
            // fewer than five values throws ArrayIndexOutOfBoundsException.
            imageUrl=param[0];
            title=param[1];
            description=param[2];
            webpageUrl=param[3];
            sceneFlag=param[4];

            try {
                if (this.padToSquare){

                    // decodeStream returns null for data it cannot decode, and that null is
                    // returned as is, so the message is sent without an image.
                    Bitmap sourceBitmap= BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    if(sourceBitmap==null){
                        return null;
                    }

                    // 竖图左右补白，加宽到1.25倍
                    if(sourceBitmap.getWidth()<=sourceBitmap.getHeight()){
                        // Example: an 800x1000 image becomes 1000x1000 with left = 100, leaving a
                        // 100 px white band on each side. Landscape images skip padding.
                        int squareWidth=(int)(sourceBitmap.getWidth()*1.25);
                        int squareHeight=sourceBitmap.getHeight();
                        Bitmap paddedBitmap=Bitmap.createBitmap(squareWidth,squareHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas=new Canvas(paddedBitmap);
                        canvas.drawColor(Color.WHITE);
                        int left=(squareWidth-sourceBitmap.getWidth())/2;
                        canvas.drawBitmap(sourceBitmap,left,0,null);
                        return paddedBitmap;
                    }else{
                        return sourceBitmap;
                    }
                }else{
                    // No padding here; the result may be null if the stream cannot be decoded.
                    return  BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onSuccess(Bitmap result) {
            // Scene flag "1" maps to the timeline and any other value to a chat session; sceneFlag
            // must not be null.
            sendWxMessage(result,thumbSize,this.padToSquare,title,webpageUrl,userName,miniPath,description,sceneFlag.equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * Builds an id from the flag plus the current time in milliseconds, e.g. "img" followed by the
     * millis; a null flag gives the millis alone. Two calls with the same flag in the same
     * millisecond get the same id.
     */
    private String makeTransactionId(String flag){
        if(flag==null){
            return String.valueOf(System.currentTimeMillis());
        }else{
            return flag+System.currentTimeMillis();
        }
    }
    //支付宝是否支持分享
    private boolean supportsZfbShare(){
        // Compares the installed Alipay version code with a fixed threshold.
        return zfbApi.getZFBVersionCode() >= 0x65;
    }
    //分享网页链接到支付宝
    public  void shareWebPageToZfb(String thumbUrl, String title, String description, String webpageUrl,  int zfbShareType){
        // The thumbnail is passed to Alipay as a URL, so nothing is downloaded in this method.
        APWebPageObject webPageObject=new APWebPageObject();
        webPageObject.webpageUrl=webpageUrl;

        APMediaMessage zfbMediaMessage = new APMediaMessage();
        zfbMediaMessage.title=title;
        zfbMediaMessage.description=description;
        zfbMediaMessage.mediaObject=webPageObject;

        zfbMediaMessage.thumbUrl=thumbUrl;

        SendMessageToZFB.Req req=new SendMessageToZFB.Req();
        req.message=zfbMediaMessage;
        req.transaction = makeTransactionId("webpage");
        if(!supportsZfbShare()){
            req.scene=zfbShareType;
        }

        zfbApi.sendReq(req);
    }

    public void shareInviteLink(InviteLinkDetailInfo inviteLinkInfo,Bitmap inviteLinkImageBitmap) {
        // The mini-program page receives the shop sid and the invite's guid as query values.
        String urlPath="pages/invitelink/main?sid="+WebApplication.getInstance().getShopInfo().getSId()+"&guid="+inviteLinkInfo.getGuid();

        // The title joins the creator's name, "@", the shop name and a fixed suffix; padToSquare
        // is false, so the image is not framed, though the card is still a mini-program card.
        shareWxMiniProgramBitmap(inviteLinkImageBitmap,inviteLinkInfo.getCreateUserName()+"@"+WebApplication.getInstance().getShopInfo().getShopName()+"邀请您查阅会员报价","",urlPath,false);

    }
    //转发微信小程序
    public void shareWxMiniProgram(String imageUrl, String title, String description, String urlPath){
        System.out.println("share WxMini:"+urlPath);

        // padToSquare true pads portrait images and makes sendWxMessage build a mini-program card;
        // the thumbnail is 330 px wide and scene flag "1" selects the timeline.
        ShareTask shareTask=new ShareTask(activity, R.string.load_default_msg,R.string.load_default_failed_msg,true, "YOUR_MINI_PROGRAM_ID",urlPath,330);

        String webpageurl="share.example";
        shareTask.execute(new String[]{ imageUrl, title, description, webpageurl, "1" });
    }

    //转发微信小程序
    public void shareWxMiniProgramBitmap( Bitmap imageBitmap, String title, String description, String urlPath,boolean padToSquare){
        System.out.println("share WxMini:"+urlPath);

        String webpageurl="share.example";

        // PosterUtils framing is applied only when the caller asks for it.
        if (padToSquare){
            imageBitmap= PosterUtils.createFramedThumbnail( imageBitmap );
        }
        // Always a mini-program card with an 800 px wide thumbnail, sent to the timeline scene.
        sendWxMessage(imageBitmap,
                800,
                true,
                title,
                webpageurl,
                "YOUR_MINI_PROGRAM_ID",
                urlPath,
                description,
                SendMessageToWX.Req.WXSceneTimeline
        );
    }

    //分享网页到微信朋友圈
    public void shareWebLinkWx(String imageUrl, String title, String description, String webpageUrl){
        Log.i(logTag, "ICON:" + imageUrl + "|title:" + title + "|desc:" + description + "|url:" + webpageUrl);

        ShareTask shareTask=new ShareTask(activity, R.string.load_default_msg,R.string.load_default_failed_msg);
        // Scene flag "1" sends a web page card to the timeline.
        shareTask.execute(new String[]{imageUrl, title, description, webpageUrl, "1"});
    }
    //分享网页给到微信好友
    public void shareWebLinkWxNoFlag(String imageUrl, String title, String description, String webpageUrl){
        Log.i(logTag, "ICON:" + imageUrl + "|title:" + title + "|desc:" + description + "|url:" + webpageUrl);
        ShareTask shareTask=new ShareTask(activity, R.string.load_default_msg,R.string.load_default_failed_msg);
        // Scene flag "0" sends the web page card to a chat session instead.
        shareTask.execute(new String[]{imageUrl, title, description, webpageUrl, "0"});
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks the message as unhandled, so a Handler using this callback falls
        // back to its own handleMessage.
        return false;
    }


    public  void shareToQq(String imageUrl, String title, String description, String webpageUrl){
        Tencent mTencent = Tencent.createInstance(WebApplication.getInstance().getQqAppId(), WebApplication.getInstance());
        Log.i(logTag, "QQFriendShare: "+ imageUrl);
        final Bundle params = new Bundle();
        // Default type shares a link card with title, summary, target URL and an image given by
        // URL rather than a local file.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl);

        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, WebApplication.getInstance().getResources().getString(R.string.app_name));
        params.putString(QQShare.SHARE_TO_QQ_EXT_STR, "其他附加功能");

        mTencent.shareToQQ(activity, params, new QqShareListener());
    }

    /**
     * Builds and sends one WeChat card: padToSquare chooses a mini-program object or a web page
     * object, thumbSize sets the thumbnail width, and wxShareType is used as the scene.
     */
    public void sendWxMessage(Bitmap bm,int thumbSize,Boolean padToSquare,String title,String webPageUrl, String userName,String urlPath, String description,int wxShareType){
        WXMediaMessage.IMediaObject mediaObject=null;

        if(padToSquare){
            WXMiniProgramObject wxMiniProgramObject=new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl=webPageUrl;
            wxMiniProgramObject.userName=userName;
            wxMiniProgramObject.path=urlPath;

            // The mini-program build type follows the backend: release when the API host contains
            // a fixed host string, preview otherwise.
            if (WebApplication.getInstance().getApiHost().contains("https://api.service.example")) {
                wxMiniProgramObject.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            } else {
                wxMiniProgramObject.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
            }

            mediaObject=wxMiniProgramObject;
        }else{

            WXWebpageObject wxWebpageObject=new WXWebpageObject();
            wxWebpageObject.webpageUrl=webPageUrl;

            mediaObject=wxWebpageObject;
        }


        final WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title=title;
        msg.description=description;

        try {
            Log.i(logTag,"wx bm w:"+bm.getWidth()+"|h:"+bm.getHeight());

            // One scale factor for both axes keeps the aspect ratio: a 1000x2000 bitmap with
            // thumbSize 150 gives 0.15 and a 150x300 thumbnail.
            float scale = thumbSize *1f / bm.getWidth();

            Bitmap thumbBmp= BitmapUtil.scaleBitmap(bm, scale, scale, true);

            msg.setThumbImage(thumbBmp);


        }catch (Exception e){}

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        // wxShareType is used unchanged, so callers must pass SendMessageToWX.Req scene constants.
        req.scene = wxShareType;

        wxApi.sendReq(req);
    }
}
