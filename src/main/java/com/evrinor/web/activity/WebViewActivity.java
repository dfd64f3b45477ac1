/*
 * Hosts a web page in a CustomWebViewLayout and links it to native screens: the page side sends
 * broadcasts that store the names of JavaScript callbacks, and onActivityResult later calls those
 * callbacks by loading javascript: URLs built from the stored names and the picked or uploaded
 * data. initView reads the title, URL and close-button flag from the launching intent, then
 * registers the broadcast receiver and the slide listener. onCreate also registers with EventBus,
 * so a WebViewCloseEvent, including one posted from the layout's onReset, finishes the screen. Two
 * inner tasks do network work off the main thread: one checks for an app update and offers an
 * update dialog, and the other resolves a scanned QR code to an account and opens
 * AssistAccountActivity. onDestroy undoes both registrations.
 */
package com.evrinor.web.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evrinor.web.R;
import com.evrinor.web.activity.user.AboutActivity;
import cn.com.talrolor.lib.util.FileUploadTask;
import cn.com.talrolor.lib.util.ImageUploader;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.CommonUtils;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.r0adkll.slidr.model.SlidrListener;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.UpdateDialog;
import com.evrinor.dh.prefs.CacheStub;
import com.evrinor.web.activity.assistcredential.AssistAccountActivity;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.QrCodeApi;
import com.evrinor.web.api.impl.WebPageListener;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.event.WebViewCloseEvent;
import com.evrinor.web.util.DialogHelper;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomWebViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {
    private CacheStub helper;
    private CustomWebViewLayout webViewLayout;

    private DialogHelper toaster;
    private MessageDialog alertDialog;
    private UpdateDialog updateDialog;

    /**
     * Callback names are set by actionReceiver and read in onActivityResult. imageCallback serves
     * request codes 109, 119, 602 and 603, and branchCallback serves both the branch-bank and city
     * results. Each starts empty and keeps its last accepted value until a later broadcast
     * replaces it.
     */
    private String imageCallback="";
    /**
     * Taken from EXTRA_CC of an action_imageququ broadcast and handed to FileUploadTask together
     * with the first picked file under request code 119.
     */
    private String imageShopId="";
    private String branchCallback="";
    /**
     * Shorthand for startWithData with the close button shown and no extra bytes.
     */
    public static void start(Context context,String title,String url){
        startWithData(context,title,url,true,null);
    }

    /**
     * Puts the title, URL, close-button flag and optional bytes into extras under the tag_ keys
     * that initView reads; the bytes extra is added only when it is non-null. No
     * FLAG_ACTIVITY_NEW_TASK is added here, so callers outside an activity need the six-argument
     * start.
     */
    public static void startWithData(Context context,String title,String url,Boolean isCloseBtnVisible, byte[] otherData){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_url", url);
        intent.putExtra("tag_isshowclosebtn", isCloseBtnVisible);
        if(otherData!=null) {
            intent.putExtra("tag_otherdata", otherData);
        }
        context.startActivity(intent);
    }
    /**
     * As startWithData; isNewTask starts the screen in a task of its own, as it must be from outside
     * an activity (the keyboard).
     */
    public static void start(Context context, String title, String url, Boolean isCloseBtnVisible, byte[] otherData, Boolean isNewTask) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_url", url);
        intent.putExtra("tag_isshowclosebtn", isCloseBtnVisible);
        if (otherData != null) {
            intent.putExtra("tag_otherdata", otherData);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webViewLayout = (CustomWebViewLayout) findViewById(R.id.webviewlayout);
        // initView configures webViewLayout directly, so it must run after the layout has been
        // looked up.
        initView();
        // Registered last and unregistered in onDestroy; onCloseEvent is the only subscriber
        // method in this class.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(WebViewCloseEvent e){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        final String title=getIntent().getStringExtra("tag_title");
        // An empty title skips setTitle, both here and in onPageFinished.
        if(!title.equals("")){
           webViewLayout.setTitle(title);
        }
        alertDialog = new MessageDialog(this);
        String url=getIntent().getStringExtra("tag_url");
        Log.i("ququRecipts","onCreate WEBVIEW: " + url);
        toaster = new DialogHelper(this);
        // The flag defaults to true when the extra is absent, which matches the default used by
        // start.
        webViewLayout.setIsShowCloseBtn(getIntent().getBooleanExtra("tag_isshowclosebtn",true));
        webViewLayout.setUrl(this, url,url);
        webViewLayout.setWebViewClientListener(new WebPageListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(!title.equals("") && webViewLayout!=null){
                    webViewLayout.setTitle(title);
                }
            }

            @Override
            public void onReset() {
                EventBus.getDefault().post(new WebViewCloseEvent());
            }
        },false);
        // actionReceiver checks exactly these four actions; it stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_imagecallback");
        filter.addAction("action_imageququ");
        filter.addAction("action_othercallback");
        filter.addAction("action_to_upgradeapp");
        registerReceiver(actionReceiver, filter);
        //监听回滑效果
        setSlidrListener(new SlidrListener() {
            @Override
            public void onSlideStateChanged(int i) {
                Log.i("ququRecipts","onSlideStateChanged: "+i);
                // State values 1 and 2 mark the layout as sliding and any other value clears the
                // mark, so the layout is told while a swipe-back gesture is under way.
                if (i == 1 || i == 2) {
                    webViewLayout.setSliding(true);
                }else {
                    webViewLayout.setSliding(false);
                }

            }

            @Override
            public void onSlideOpened() {
            }

            @Override
            public void onSlideClosed() {
            }

            @Override
            public void onSlideChange(float v) {
                Log.i("ququRecipts","onSlideStateChanged: "+v);
                // Positions below 1.0 count as mid-slide. For example, 0.4 sets sliding and 1.0
                // clears it.
                if (v < 1.0F) {
                    webViewLayout.setSliding(true);
                }else {
                    webViewLayout.setSliding(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ququRecipts","onKeyDown: "+keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.i("ququRecipts","onBackPressed: ");
        // super.onBackPressed is not called, so back navigation, and any closing of the screen on
        // back, is left entirely to the layout's goBack.
        webViewLayout.goBack();
    }

    /**
     * Stores callback names sent from the page side; each branch checks the intent's action
     * against one of the names registered in initView. A name is kept only if it is non-empty and
     * passes isCallbackName; otherwise the previous value stays.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "action_to_upgradeapp") {
                // This action needs no extras and starts a version check.
                new AppVersionTask().execute();
            }

            if (intent.getAction() == "action_imageququ") {
                // The callback name and the shop id must both be non-empty, and the name must pass
                // isCallbackName, before either field changes.
                if(!intent.getStringExtra(Intent.EXTRA_TEXT).equals("")&&!intent.getStringExtra(Intent.EXTRA_CC).equals("")&&isCallbackName(intent.getStringExtra(Intent.EXTRA_TEXT))){
                    imageCallback = intent.getStringExtra(Intent.EXTRA_TEXT);
                    imageShopId = intent.getStringExtra(Intent.EXTRA_CC);
                    System.out.println("imageShopId:"+imageShopId+"|imageCallBack:"+imageCallback);
                }
            }

            if (intent.getAction() == "action_imagecallback") {
                if(!intent.getStringExtra(Intent.EXTRA_TEXT).equals("")&&isCallbackName(intent.getStringExtra(Intent.EXTRA_TEXT))){
                    imageCallback = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            }

            if (intent.getAction() == "action_othercallback") {
                if(!intent.getStringExtra(Intent.EXTRA_TEXT).equals("")&&isCallbackName(intent.getStringExtra(Intent.EXTRA_TEXT))){
                    // Used by both the branch-bank and city results in onActivityResult.
                    branchCallback = intent.getStringExtra(Intent.EXTRA_TEXT);
                    System.out.println("branch callback:"+branchCallback);
                }
            }
        }
    };

    /**
     * Accepts a JavaScript identifier or a dotted path of identifiers, because the name is
     * concatenated straight into javascript: URLs. For example, "page.onImage" and "$cb" match,
     * while "cb();x" fails at '(' and "1cb" fails on the leading digit.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Asks the server for the latest version using the installed versionName. Back on the main
     * thread it then offers an update, reports that the app is current, or reports the failure.
     */
    private class AppVersionTask extends AsyncTask<String, Void, BaseEntry<AppVersion>> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected BaseEntry<AppVersion> doInBackground(String... strings) {
            HttpApiClient api = new HttpApiClient();

            try {
                // Any exception ends in null, which onPostExecute reports as a network error.
                return api.getAppVersion(CommonUtils.getPackageInfo(WebViewActivity.this).versionName);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final BaseEntry<AppVersion> result) {

            Log.i("ququRecipts","onPostExecute: "+result);
            if (result == null) {

                toaster.showMessage(R.string.reload_net_error);
                return;
            }

            // Status "1" is the only success value; any other status shows the server's message in
            // a dialog.
            if (!result.getStatus().equals("1")) {

                toaster.showDialog(result.getMsg());
                return;
            }

            if (result.getData() != null) {
                Log.i("ququRecipts","Version: "+result.getData().getVersion());
                try {
                    // An update is offered only when compareVersions returns a positive result,
                    // that is, when the server's fileVersion is newer than the installed
                    // versionName; an equal or older version shows the already-latest toast. The
                    // logged getVersion value is not the one compared; getFileVersion is.
                    if (AboutActivity.compareVersions(result.getData().getFileVersion(), CommonUtils.getPackageInfo(WebViewActivity.this).versionName) > 0) {
                        // A fresh dialog replaces the one built in initView, so none of that
                        // dialog's earlier content carries over.
                        alertDialog = new MessageDialog(WebViewActivity.this);
                        alertDialog.setData("有新的更新", "发现新版本是否进行更新?", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming builds the download dialog from the same result, with
                                // its MD5 and version data. setCancelable(false) removes the
                                // default back cancel, so the key listener below handles the back
                                // key instead.
                                updateDialog = new UpdateDialog(WebViewActivity.this).setMd5(result.getData().getMD5()).setVersion(result.getData());
                                updateDialog.setCancelable(false);
                                updateDialog.show();
                                updateDialog.setVersionTitle(result.getData().getFileVersion());
                                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Only the release of BACK acts, so one press dismisses
                                        // once. Returning false leaves the event to normal
                                        // handling.
                                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                            updateDialog.dismiss();
                                            webViewLayout.setVisibility(View.VISIBLE);
                                        }
                                        return false;
                                    }
                                });
                                // The confirm prompt is dismissed after the download dialog has
                                // been shown.
                                alertDialog.dismiss();

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    alertDialog.dismiss();
                                }
                                return false;
                            }
                        });
                        alertDialog.show();
                    }else {
                        MessageUtil.showShortToast(WebViewActivity.this,"已是最新版本");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns a scanned QR code into an account, opens AssistAccountActivity for it and closes this
     * screen on success. The constructor passes the loading and failure message resources to
     * LoadingTask.
     */
    private class QrCodeAccountTask extends LoadingTask {


        public QrCodeAccountTask(Context ctx, int loadingMsgResid, int cancelMsgResid) {
            super(ctx, loadingMsgResid, cancelMsgResid);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The objects array is the String[] holding the scanned code, as built in
            // onActivityResult.
            return queryAccount((String[]) objects);
        }


        @Override
        public void onSuccess(Object o) {
            handleAccount((BaseEntry<Account>) o);

        }

        public BaseEntry<Account> queryAccount(String... params) {
            com.evrinor.web.api.QrCodeApi api = new QrCodeApi();

            try {
                // First fetches the QR record for the code, then loads the account by the record's
                // accountId; any exception along the way yields null.
                BaseEntry<QrCodeInfo> data = api.fetchQrCode(params[0], "6");
                if(data.getData().getType()==3){
                }
                return new AssistInCredentialApiImpl().getAccount(data.getData().getAccountId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleAccount(BaseEntry<Account> result) {
            // Only status "1" navigates; any other status leaves this screen open and shows no
            // message.
            if(result.getStatus().equals("1")){
                AssistAccountActivity.start(WebViewActivity.this,result.getData(),true);
                WebViewActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Only results whose codetype is QR_CODE are looked up; other barcode formats are
                // ignored.
                if (data.getExtras().getString("codetype").trim().equals(BarcodeFormat.QR_CODE.name())) {
                    String code = data.getExtras().getString("capture");
                    new QrCodeAccountTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor
                            (Executors.newCachedThreadPool(), new String[]{code});
                }
            }
        }
        if(requestCode == AddBankCardActivity.requestCodeBranchBank){
            if(resultCode==RESULT_OK){
                BranchBankInfo data1 = (BranchBankInfo) data.getSerializableExtra( Intent.EXTRA_TEMPLATE );
                // The branch JSON is wrapped in single quotes and passed to branchCallback, e.g.
                // javascript:cb('{...}');.
                webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + branchCallback + "('" + new Gson().toJson(data1) + "');");
            }
        }
        if(requestCode == AddBankCardActivity.requestCodeCity){
            if(resultCode==RESULT_OK){
                ServerCityAreas province = (ServerCityAreas) data.getSerializableExtra( Intent.EXTRA_CC);
                ServerCityAreas city = (ServerCityAreas) data.getSerializableExtra( Intent.EXTRA_TEMPLATE);
                // Builds an object with province, city and cityCode from the two ServerCityAreas
                // extras and passes it, as a quoted JSON string, to the same branchCallback used
                // by the branch-bank result.
                HashMap areas=new HashMap();
                areas.put("province",province.getShortName());
                areas.put("city",city.getShortName());
                areas.put("cityCode",city.getAreaCode());
                webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + branchCallback + "('" + new Gson().toJson(areas) + "');");
            }
        }
        if (requestCode == 109) {
            if (resultCode == RESULT_OK) {
                System.out.println("REQUEST_IMAGE RESULT_OK!!");
                ArrayList<String> path=data.getStringArrayListExtra("select_result");
                // Each selected path becomes an UpImage at progress 0 for ImageUploader. On
                // success the result list goes to imageCallback as an unquoted JSON array literal,
                // e.g. cb(["a","b"]); on failure a dialog is shown.
                ArrayList<UpImage> images=new ArrayList<>();
                for (String imagepath :path
                        ) {
                    UpImage mem = new UpImage();
                    mem.setFilePath(imagepath);
                    mem.setProgress(0);
                    images.add(mem);
                }
                new ImageUploader(this, images, new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadFailed() {
                        toaster.showDialog("上传失败");
                    }

                    @Override
                    public void onUploadSuccess(ArrayList<String> successResult) {
                        System.out.println("callback:"+imageCallback+"("+new Gson().toJson(successResult)+");");
                        webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + imageCallback + "(" +new Gson().toJson(successResult)+ ");");
                    }
                }).upload();
            }
        }

        if(requestCode == 119){

            if(resultCode == RESULT_OK){
                System.out.println("REQUEST_IMAGE_QUQU RESULT_OK!! shopId:"+imageShopId);
                ArrayList<String> path=data.getStringArrayListExtra("select_result");
                // Only the first selected file is uploaded, together with imageShopId; an empty
                // selection does nothing.
                if(path.size()>0){
                    FileUploadTask task=new FileUploadTask(this,R.string.load_default_msg,R.string.load_default_failed_msg);
                    task.setFile(path.get(0),imageShopId);
                    task.setCallback(new FileUploadTask.FileUploadCallback() {
                        @Override
                        public void onUploadSuccess(String successResult) {
                            System.out.println("success:"+successResult);
                            // successResult is JSON-encoded, so the string reaches the page as a
                            // quoted literal, e.g. cb("x");.
                            webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + imageCallback+ "(" +new Gson().toJson(successResult)+ ");");
                        }
                    });
                    task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
                }
            }
        }

        if(requestCode == 601){
            if(resultCode==RESULT_OK){
                ArrayList<String> path=data.getStringArrayListExtra("select_result");
                ClipActivity.start(this,path.get(0),602);
            }
        }

        if(requestCode==602){
            if(resultCode==RESULT_OK){
                byte[] bitmapBytes=data.getByteArrayExtra(Intent.EXTRA_TEMPLATE);
                new AvatarUploader(this, bitmapBytes, new AvatarUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        // The avatar URL is passed to imageCallback as a single-quoted string
                        // literal; a failed upload does nothing.
                        webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + imageCallback + "('" +imageUrl+ "');");
                    }

                    @Override
                    public void onFailure() {

                    }
                }).upload();

            }
        }

        if(requestCode == 603){
            if(resultCode==RESULT_OK){
                System.out.println("javascript:" + imageCallback + "('1');");
                // Passes the fixed string '1' to imageCallback when that screen returns RESULT_OK.
                webViewLayout.loadUrlInWebView(webViewLayout.webView, "javascript:" + imageCallback + "('1');");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and initView. webViewLayout becomes null,
        // which is why onPageFinished checks it before setting the title.
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        helper=null;
        webViewLayout=null;
        EventBus.getDefault().unregister(this);
    }

}
