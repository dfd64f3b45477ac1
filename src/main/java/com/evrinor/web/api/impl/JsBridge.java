/*
 * Exposes native Android features to JavaScript running in a WebView, mostly taking strings from
 * the page and answering through the JsCallback the host supplied. Most methods post their work to
 * the Handler made with the bridge before touching views or the callback. Results usually go back
 * by naming a JavaScript function, which the host runs via onResult or runJs. Date, item, share
 * and alert dialogs are built on demand and kept in fields so the host can dismiss them. Image,
 * credential and picker requests broadcast the JavaScript callback name before launching a picker
 * activity. Payments fetch pay info over HttpApiClient in a LoadingTask, then run the Alipay SDK
 * on a separate thread and post the outcome to onPayResult.
 */
package com.evrinor.web.api.impl;

import com.evrinor.web.util.DateUtil;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.ToastHelper;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.event.WebViewCloseEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.SharePopup;
import com.evrinor.web.widget.StringItemSelectorView;
import com.evrinor.web.widget.WechatShareView;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.Image;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Each instance is tied to one Activity and one JsCallback. JavaScript calls arrive on the
 * WebView's bridge thread, not the main thread, which is why most methods here go through handler
 * before touching views or the host.
 */
public class JsBridge {

    private static final String LOG_TAG = JsBridge.class.getSimpleName();

    /**
     * Broadcast actions for the image callback, the credential upload and the branch/area pickers;
     * each of these intents carries the JavaScript function name in EXTRA_TEXT.
     */
    public static final String TAG_ACTION_IMAGE_CALLBACK = "action_imagecallback";
    public static final String TAG_ACTION_IMAGE_QUQU = "action_imageququ";
    public static final String TAG_ACTION_CALLBACK_WITHOHTER = "action_othercallback";

    /**
     * Actions broadcast with no extras by DoAction, DoAuthentication and upgradeApp respectively.
     */
    public static final String TAG_ACTION_TO_CREDENTIALS = "action_to_credentials";
    public static final String TAG_ACTION_TO_AUTHENTICATION = "action_to_authentication";
    public static final String TAG_ACTION_TO_UPGRADEAPP = "action_to_upgradeapp";

    /**
     * Built with the no-argument constructor, so it posts to the looper of whichever thread
     * constructs the bridge; posted runnables run there one after another in posting order.
     */
    private Handler handler = new Handler();
    protected Activity activity = null;
    private ShareHelper wxShareHelper = null;
    /**
     * May stay null; every use below checks for null first, so a bridge built without a callback
     * silently drops results instead of failing.
     */
    private JsCallback callback = null;
    /**
     * Last dialog of each kind that was built, replaced on every new request and kept so the
     * dismiss methods below can close it.
     */
    private TimePickerView timePickerView;
    private StringItemSelectorView selectItemDialog;
    private MessageDialog alertDialog;
    private WechatShareView wechatShareDialog;
    private SharePopup shareDialog;

    /**
     * A null callback leaves the field null rather than throwing. The alert dialog is made once
     * here and reused by every Alert call, so its showing state gates all later alerts.
     */
    public JsBridge(Activity activity, JsCallback callback) {
        this.activity = activity;
        this.wxShareHelper = new ShareHelper(activity);
        if (callback != null)
            this.callback = callback;
        if (this.alertDialog == null)
            this.alertDialog = new MessageDialog(activity);
    }

    /**
     * Does nothing when no picker has been built yet; the field is not cleared afterwards, so a
     * second call just dismisses the same view again.
     */
    public void dissmissTimePickerView() {
        if (this.timePickerView != null)
            this.timePickerView.dismiss();
    }

    public void dissmissSelectStringItemPickerView() {
        if (this.selectItemDialog != null)
            this.selectItemDialog.dismiss();
    }

    public void dissmissWetChatView() {
        if (this.wechatShareDialog != null)
            this.wechatShareDialog.dismiss();
    }

    /**
     * Hands the page's back decision to the host on the handler thread.
     */
    @JavascriptInterface
    public void GoBack(final boolean goback) {
        Log.i(LOG_TAG, "JS goback:" + goback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onGoBack(goback);
            }
        });
    }

    @JavascriptInterface
    public void AddBackConfirm() {
        Log.i(LOG_TAG, "AddBackConfirm");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onBackConfirm();
            }
        });
    }

    /**
     * JavaScript picks this overload by argument count; unlike the no-argument form it passes the
     * dialog texts and the JavaScript function name, leaving the dialog itself to the host's
     * onAddBackConfirm.
     */
    @JavascriptInterface
    public void AddBackConfirm(final String title, final String message, final String okButtonLabel, final String cancelButtonLabel, final String callbackFunction) {
        Log.i(LOG_TAG, "AddBackConfirm |" + title + "|" + message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onAddBackConfirm(title, message, okButtonLabel, cancelButtonLabel, callbackFunction);
            }
        });
    }

    @JavascriptInterface
    public void SetTitle(final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "title: " + title);
                if (callback != null)
                    callback.onSetTitle(title);
            }
        });
    }

    /**
     * Not posted: the main tab activity is started straight from the bridge thread.
     */
    @JavascriptInterface
    public void PayComplete() {
        Log.i(LOG_TAG, "PayComplete");
        MainTabActivity.start(activity);
    }

    @JavascriptInterface
    public void Browser(final String url) {
        Log.i(LOG_TAG, "Browser:" + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Aims at the stock browser component first; where that activity does not exist
                // startActivity throws ActivityNotFoundException, and the catch clears the
                // component so the plain VIEW intent goes to any app that handles the URL.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void WeChatShare(final String friendInfo, final String timelineInfo, final String additionalInfo) {
        Log.i(LOG_TAG, "WeChatShare " + friendInfo + "|" + timelineInfo + "|" + additionalInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ShareInfo>() {
                }.getType();
                // Both JSON strings are parsed with the same ShareInfo type token; Gson returns
                // null for a null or empty string, so either share target can reach the view as
                // null.
                ShareInfo friendShareInfo = new Gson().fromJson(friendInfo, type);
                ShareInfo timelineShareInfo = new Gson().fromJson(timelineInfo, type);

                wechatShareDialog = new WechatShareView(activity, friendShareInfo, timelineShareInfo);
                wechatShareDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void payByAlipay(final String payParams, final String additionalParams, final String callbackFunction) {
        Log.i(LOG_TAG, "payByAlipay:" + payParams);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A user whose ID status is 0 is sent to the ID card introduction screen with
                // argument 8, and no pay request is made at all.
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(activity, 8);
                    return;
                }
                // The loading and failure message ids go to LoadingTask; callbackFunction stays on
                // the task so the pay result can be routed back to it.
                AlipayPayTask task = new AlipayPayTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, callbackFunction);
                // Both strings travel as the task's varargs; requestAlipayInfo reads them back as
                // params[0] and params[1]. Each call makes a new cached thread pool for this one
                // task.
                task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{payParams, additionalParams});
            }
        });
    }

    @JavascriptInterface
    public void payWithUnion(final String orderInfo, final String callbackFunction) {
        Log.i(LOG_TAG, "payWithUnion orderInfo:" + orderInfo + "|callback:" + callbackFunction);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<OrderInfo>() {
                }.getType();
                // The JSON must describe an OrderInfo; requestPayInfo later uses only its order
                // id.
                OrderInfo orderPayInfo = new Gson().fromJson(orderInfo, type);
                OrderPayTask task = new OrderPayTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, callbackFunction);
                task.executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{orderPayInfo});
            }
        });
    }

    @JavascriptInterface
    public void DatePicker(final String minDate, final String maxDate, final String defaultDate, final String type, final String callbackFunction) {
        Log.i(LOG_TAG, "DatePicker:" + minDate + "|maxDate:" + maxDate + "|DefaultDate:" + defaultDate + "|Type:" + type + "|callback:" + callbackFunction);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "Date" gives a year-month-day picker; any other value
                // gives a year-month picker.
                if (type.equals("Date")) {
                    timePickerView = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                } else {
                    timePickerView = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH);
                }
                Calendar calendar = Calendar.getInstance();
                // DateUtil.parseDate turns the page's min, max and default strings into the
                // picker's range and starting value.
                timePickerView.setRange(DateUtil.parseDate(minDate), DateUtil.parseDate(maxDate));
                timePickerView.setTime(DateUtil.parseDate(defaultDate));
                timePickerView.setCyclic(false);
                timePickerView.show();
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date data) {
                        System.out.println("date:" + data);
                        if (callback != null) {
                            String date = "";
                            if (data != null) {
                                // The result is always formatted as yyyy-MM-dd, even from the
                                // year-month picker, and a null selection sends an empty string to
                                // callbackFunction.
                                date = DateUtil.formatDate(data, "yyyy-MM-dd");
                            }
                            callback.onResult(callbackFunction, date);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void SinglePick(final String items, String defaultItem, final String callbackFunction) {
        Log.i(LOG_TAG, "SinglePick ListData:" + items + "|DefaultValue:" + defaultItem + "|callback:" + callbackFunction);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                // items must be a JSON array of strings: ["A","B"] becomes a two-entry list, and
                // whichever string the user picks is returned unchanged to callbackFunction.
                ArrayList<String> values = new Gson().fromJson(items, type);

                selectItemDialog = new StringItemSelectorView(activity, values);
                selectItemDialog.setListener(new StringItemSelectorView.SelectListener() {
                    @Override
                    public void onSelect(String value) {
                        Log.i(LOG_TAG, "SinglePick onSelectedItem:" + value);
                        if (callback != null)
                            callback.onResult(callbackFunction, value);
                    }
                });
                selectItemDialog.show();
            }
        });
    }

    /**
     * Both this and WXShare pass the same four fields to ShareHelper and differ only in which
     * ShareHelper method they call.
     */
    @JavascriptInterface
    public void WXTimeLineShare(final String title, final String description, final String iconUrl, final String link) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "Call WXTimeLineShare:" + description);
                wxShareHelper.shareWebLinkWx(iconUrl, title, description, link);
            }
        });
    }

    @JavascriptInterface
    public void WXShare(final String title, final String description, final String iconUrl, final String link) {
        Log.i(LOG_TAG, "WXShare");
        handler.post(new Runnable() {
            @Override
            public void run() {
                wxShareHelper.shareWebLinkWxNoFlag(iconUrl, title, description, link);
            }
        });
    }

    @JavascriptInterface
    public void Share(final String shareInfo, final String callbackFunction) {
        Log.i(LOG_TAG, "Share: " + shareInfo + "|" + callbackFunction);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ShareInfo>() {
                }.getType();
                ShareInfo friendShareInfo = new Gson().fromJson(shareInfo, type);
                try {
                    // Title and description are URL-decoded as UTF-8 before display, so a title
                    // sent as Hello%20World or Hello+World shows as Hello World; icon and page URL
                    // pass through undecoded.
                    shareDialog = new SharePopup(activity, URLDecoder.decode(friendShareInfo.getTitle(), "utf-8"), friendShareInfo.getIcon(), URLDecoder.decode(friendShareInfo.getDescription(), "utf-8"), friendShareInfo.getWebpageUrl(), callbackFunction);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void Copy2Paste(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "Call Copy2Paste:" + text);
                // The clip label is only metadata; the page's text is what gets pasted, and a
                // dialog confirms the copy afterwards.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", text);
                clipboard.setPrimaryClip(clip);
                MessageUtil.showMessageDialog(activity, "已复制到剪贴板");
            }
        });
    }

    @JavascriptInterface
    public void SetAction(final String name, final String Icon, final String callbackFunction) {
        Log.i(LOG_TAG, "SetAction icon:" + Icon + "|text:" + name + "|callback:" + callbackFunction);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Label, icon and JavaScript callback name reach the host unchanged; the bridge
                // does no drawing of its own.
                if (callback != null)
                    callback.onSetAction(name, Icon, callbackFunction);
            }
        });
    }

    @JavascriptInterface
    public void SetNavBtn(final String name, final String fontColor, final String Icon, final String callbackFunction) {
        Log.i(LOG_TAG, "SetNavBtn icon:" + Icon + "|text:" + name + "|callback:" + callbackFunction + "|color:" + fontColor);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The host's parameter order differs from this method's: fontColor moves from
                // second to last.
                if (callback != null)
                    callback.onSetNavBtn(name, Icon, callbackFunction, fontColor);
            }
        });
    }

    /**
     * Unlike its neighbours this is not posted, so onDragAction runs on the WebView's bridge
     * thread and the host has to move any view work to the main thread itself.
     */
    @JavascriptInterface
    public void dragAction(final String status) {
        Log.i(LOG_TAG, "dragAction status" + status);
        if (callback != null)
            callback.onDragAction(status);
    }

    @JavascriptInterface
    public void hintText(final String text) {
        Log.i(LOG_TAG, "hintText msg:" + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper tips = new ToastHelper(activity);
                tips.show(text);
            }
        });
    }

    @JavascriptInterface
    public void Alert(final String title, final String text, final String callBack, final String btnText) {
        // Posting happens under the dialog's monitor, but whether a new alert appears is decided
        // later on the handler thread by the isShowing check.
        synchronized (alertDialog) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // While the shared dialog is visible a new Alert is dropped entirely, and its
                    // callback is never run.
                    if (alertDialog.isShowing()) {
                        return;
                    }
                    Log.i(LOG_TAG, "Alert btnText:" + btnText + "|text:" + text + "|title:" + title + "|callBack:" + callBack);

                    // A pipe means two buttons: "OK|Cancel" splits into OK and Cancel. "OK|"
                    // yields one element because split drops trailing empty strings, so the length
                    // check returns without showing anything.
                    if (btnText.contains("|")) {
                        String[] btnTexts = btnText.split("\\|");
                        Log.i(LOG_TAG, "Alert btnTexts:" + btnText.length());
                        if (btnTexts.length < 2)
                            return;

                        alertDialog.setData(title, text, btnTexts[0], btnTexts[1], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null)
                                    callback.runJs(callBack.trim() + "('0')");
                                alertDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (callback != null)
                                        callback.runJs(callBack.trim() + "('1')");
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                        alertDialog.show();
                    } else {
                        alertDialog.setData(title, text, btnText, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null)
                                    callback.runJs(callBack + "(0)");
                                alertDialog.dismiss();
                            }
                        }, null);
                        alertDialog.show();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void GetVersion(final String callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(LOG_TAG, "getVersion");
                    if (callback != null)
                        callback.onResult(callBack, CommonUtils.getPackageInfo(activity).versionName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void DoAction(final String source) {
        Log.i(LOG_TAG, "DoAction:" + source);
        // Sent straight from the bridge thread without posting, which sendBroadcast allows.
        Intent intent = new Intent(TAG_ACTION_TO_CREDENTIALS);
        activity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void DoAuthentication(final String source) {
        Log.i(LOG_TAG, "DoAuthentication: " + source);
        Intent intent = new Intent(TAG_ACTION_TO_AUTHENTICATION);
        activity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void UpdateUserInfo(final String username, final String avater, final String phonenum, final String shopname) {
        Log.i(LOG_TAG, "UpdateUserInfo username:" + username + "|avater:" + avater + "|phonenum:" + phonenum + "|shopname:" + shopname);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the cached shop user, overwrites only the fields given as non-empty
                // strings and stores it back; for example ("", "", "", "New Shop") changes just
                // the shop name and keeps the rest.
                User user = WebApplication.getInstance().getShopInfo();

                if (!username.equals("")) {
                    user.setUserName(username);
                }
                if (!avater.equals("")) {
                    user.setAvatar(avater);
                }
                if (!phonenum.equals("")) {
                    user.setMobile(phonenum);
                }
                if (!shopname.equals("")) {
                    user.setShopName(shopname);
                }
                WebApplication.getInstance().setShopInfo(user);
            }
        });
    }

    @JavascriptInterface
    public void phoneService(final String phone) {
        Log.i(LOG_TAG, "phoneService: ");
        // Uses runOnUiThread instead of handler. ACTION_DIAL only opens the dialer with tel:phone
        // filled in and does not place the call, so no call permission is needed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    @AfterPermissionGranted(2)
    public void UploadFace(final String callBack) {
        if (activity == null) {
            return;
        }
        // All three permissions must already be granted; otherwise they are requested under
        // request code 2, the same value as the annotation, and this call ends without opening the
        // picker.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            Log.i(LOG_TAG, "UploadFace callBack:" + callBack);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback name is broadcast before the picker starts, carried in
                    // EXTRA_TEXT under the image callback action.
                    Intent intent1 = new Intent(TAG_ACTION_IMAGE_CALLBACK);
                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, callBack);
                    activity.sendBroadcast(intent1);

                    // Camera offered, single selection, at most one image; the choice returns to
                    // the activity's onActivityResult under request code 601.
                    Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    int max_select_count = 1;
                    intent.putExtra("max_select_count", max_select_count);
                    intent.putExtra("select_count_mode", 0);
                    activity.startActivityForResult(intent, 601);
                }
            });
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 2, perms);
        }
    }

    @JavascriptInterface
    public void upgradeApp() {
        Log.i(LOG_TAG, "upgradeApp");
        Intent intent = new Intent(TAG_ACTION_TO_UPGRADEAPP);
        activity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void ImageView(final String url, final int position) {
        Log.i(LOG_TAG, "ImageView urls:" + url + "|index:" + position);
        // A blank url list returns before anything is posted.
        if (url.trim().equals(""))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Comma separated: "a.jpg,b.jpg" with position 1 gives two Images and the gallery
                // opens on b.jpg. A lone "," splits to an empty array, which the length check
                // catches.
                String[] urls = url.split(",");
                Log.i(LOG_TAG, "ImageView urls:" + url + "|index:" + position + "|urls size:" + urls.length);
                if (urls.length > 0) {
                    ArrayList<Image> arrayList = new ArrayList<>();
                    for (String s : urls) {
                        arrayList.add(new Image(s, "", 0));
                    }
                    GalleryUI.startWithMode(activity, arrayList, position, 0);
                }
            }
        });
    }

    /**
     * Same permission gate as UploadFace, but lets the user choose up to maxSize images and starts
     * the selector with request code 109.
     */
    @JavascriptInterface
    @AfterPermissionGranted(2)
    public void uploadImages(final int maxSize, final String callBack) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(LOG_TAG, "UploadImg MAXSIZE:" + maxSize + "|callBack:" + callBack);
                    Intent intent = new Intent(TAG_ACTION_IMAGE_CALLBACK);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, callBack);
                    activity.sendBroadcast(intent);

                    MultiImageSelectorActivity.start(activity, maxSize, 109);
                }
            });
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 2, perms);
        }
    }

    @JavascriptInterface
    public void uploadCredentials(final String shopId, final String callBack) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(LOG_TAG, "uploadCredentials shopId:" + shopId + "|callBack:" + callBack);
                    // A separate action from the image callback, so the two uploads are told apart
                    // by action; shopId rides along in EXTRA_CC and exactly one image can be
                    // chosen, under request code 119.
                    Intent intent = new Intent(TAG_ACTION_IMAGE_QUQU);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, callBack);
                    intent.putExtra(android.content.Intent.EXTRA_CC, shopId);
                    activity.sendBroadcast(intent);

                    MultiImageSelectorActivity.start(activity, 1, 119);
                }
            });
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 2, perms);
        }
    }

    @JavascriptInterface
    public void callbackEncryptRequest(final String content, final String key, final String iv, final String callbackFucntion) {
        Log.i(LOG_TAG, "callbackEncryptRequest");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // WebApplication.encrypt does the work with the page's key and iv; its output
                    // string goes to callbackFucntion with no further encoding by the bridge.
                    callback.onResult(callbackFucntion, WebApplication.getInstance().encrypt(content, key, iv));
                }
            }
        });
    }

    @JavascriptInterface
    public void ToAppPage(String pageID) {
        Log.i(LOG_TAG, "ToAppPage");
        // Runs on the bridge thread and an unrecognised pageID does nothing. This branch also
        // finishes the web activity, removing it from the back stack behind the success screen.
        if (pageID.equals("CerApplySuccess")) { // 资质认证申请成功
            ApplyAuditCredentialSuccessActivity.start(activity);
            activity.finish();
        }
        if (pageID.equals("HelpCer")) { // 帮别人拍证书
            CaptureActivity.startCapture(activity);
        }
    }

    @JavascriptInterface
    public void BranchPicker(String callbackFunction, String bankAdream, String clickedChannel) {
        Log.i(LOG_TAG, "BranchPicker:" + callbackFunction);
        Intent intent = new Intent(TAG_ACTION_CALLBACK_WITHOHTER);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, callbackFunction);
        activity.sendBroadcast(intent);

        // The branch picker is opened for the given channel and bank with AddBankCardActivity's
        // request code, so the result comes back under that code.
        SelectBranchBankActivity.start(activity, clickedChannel, bankAdream, AddBankCardActivity.requestCodeBranchBank);
    }
    @JavascriptInterface
    public void AreaPicker(String callbackFunction) {
        Log.i(LOG_TAG, "areapicker");
        Intent intent = new Intent(TAG_ACTION_CALLBACK_WITHOHTER);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, callbackFunction);
        activity.sendBroadcast(intent);

        // Same pattern as BranchPicker: the callback name is broadcast first, then the province
        // and area picker opens with AddBankCardActivity's city request code.
        SelectProvinceAreasActivity.startProvinceAreas(activity,false, AddBankCardActivity.requestCodeCity);

    }

    @JavascriptInterface
    public void callbackDecryptResponse(final String content, final String key, final String iv, final String callbackFucntion) {
        Log.i(LOG_TAG, "callbackEncryptRequest");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Mirror of callbackEncryptRequest, passing the output of
                    // WebApplication.decrypt to the named function.
                    callback.onResult(callbackFucntion, WebApplication.getInstance().decrypt(content, key, iv));
                }
            }
        });
    }

    @JavascriptInterface
    public void applyThirdPartyModule(String modle) {
        Log.i(LOG_TAG, "applyThirdPartyModule:" + modle);
        // Integer.valueOf parses the module string, so a value such as "3" opens module 3 and a
        // non-numeric value throws NumberFormatException on the bridge thread.
        WebApplication.getInstance().openThirdPartyModule(activity, Integer.valueOf(modle));
    }

    @JavascriptInterface
    public void CloseWebview() {

        // Posts a WebViewCloseEvent on the default EventBus; subscribers to that event decide what
        // to close.
        EventBus.getDefault().post(new WebViewCloseEvent());

    }

    /**
     * Implemented by the host; every bridge result ends up in one of these methods, called on the
     * handler thread except onDragAction.
     */
    public interface JsCallback {
        void onGoBack(boolean result);

        void onSetTitle(String title);

        void onBackConfirm();

        void onAddBackConfirm(String title, String message, String okButtonLabel, String cancelButtonLabel, String callbackFunction);

        /**
         * Receives the raw map from the Alipay SDK's payV2 plus the JavaScript function name given
         * to the pay call.
         */
        void onPayResult(Map<String, String> result, String callbackFucntion);

        /**
         * Receives a complete script such as onAlert('1'), which the bridge builds itself.
         */
        void runJs(String script);

        void onResult(String callbackFunction, String result);

        void onSetAction(String name, String Icon, String callbackFucntion);

        void onSetNavBtn(String name, String Icon, String callbackFucntion, String fontColor);

        void onDragAction(String status);

    }

    /**
     * Fetches pay info for an existing order in the background, then hands it to the Alipay SDK
     * and reports the result to the host.
     */
    private class OrderPayTask extends LoadingTask {
        /**
         * Name of the JavaScript function for this payment; it shadows JsBridge.callback, which is
         * why the code below qualifies both with JsBridge.this and OrderPayTask.this.
         */
        String callback;

        @Override
        public Object doInBackground(Object[] params) {
            // The task's varargs arrive as Object[] and are cast back to OrderInfo[], matching the
            // array payWithUnion passed.
            return requestPayInfo((OrderInfo[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            // The argument is cast to BaseEntry<AppPayInfo>, the type requestPayInfo returns.
            handlePayResult((BaseEntry<AppPayInfo>) o);
        }
        public OrderPayTask(Context context, int message, int errorMessage, String callback) {
            super(context, message, errorMessage);
            this.callback = callback;
        }

        /**
         * Returns null when the request throws; both the library's ExError and any other exception
         * are printed and swallowed.
         */
        public BaseEntry<AppPayInfo> requestPayInfo(OrderInfo... params) {
            WebApi client = new HttpApiClient();
            OrderInfo orderInfo = params[0];
            try {
                return client.upgradeOrderPay(orderInfo.getOrderId());
            } catch (ExError excepion) {
                excepion.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handlePayResult(final BaseEntry<AppPayInfo> result) {
            String status = result.getStatus();
            // Only status "1" starts a payment; any other status shows the server's message in a
            // dialog and ends there.
            if (status.equals("1")) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the payment flow finishes, so it runs on a fresh
                        // thread; the true argument asks the SDK to show its own loading
                        // indicator.
                        PayTask alipay = new PayTask(activity);
                        final Map<String, String> result2 = alipay.payV2(result.getData().getPayInfo(), true);
                        // The result map is posted back through handler so onPayResult runs on the
                        // handler thread instead of the pay thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (JsBridge.this.callback != null)
                                    JsBridge.this.callback.onPayResult(result2, OrderPayTask.this.callback);
                            }
                        });
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }

        }
    }

    /**
     * Same flow as OrderPayTask, except the pay info is fetched by alipayPay from the two strings
     * payByAlipay packed.
     */
    private class AlipayPayTask extends LoadingTask {
        String callback;

        @Override
        public Object doInBackground(Object[] params) {
            return requestAlipayInfo((String[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            handlePayResult((BaseEntry<AppPayInfo>) o);
        }
        public AlipayPayTask(Context context, int message, int errorMessage, String callback) {
            super(context, message, errorMessage);
            this.callback = callback;
            Log.i(LOG_TAG, "alipayOrderPayLoading INIT!");
        }

        public BaseEntry<AppPayInfo> requestAlipayInfo(String... params) {
            WebApi client = new HttpApiClient();
            try {
                Log.i(LOG_TAG, "alipayOrderPayLoading params!" + params.toString());

                // params[0] is payParams and params[1] is additionalParams, in the order
                // payByAlipay placed them.
                return client.alipayPay(params[0], params[1]);
            } catch (ExError excepion) {
                excepion.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handlePayResult(final BaseEntry<AppPayInfo> result) {
            String status = result.getStatus();
            // As in OrderPayTask, only status "1" leads to payV2; other statuses show the server's
            // message.
            if (status.equals("1")) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        final Map<String, String> result2 = alipay.payV2(result.getData().getPayInfo(), true);
                        // Routes the SDK result to the host together with this task's JavaScript
                        // function name, not the bridge's callback field.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (JsBridge.this.callback != null)
                                    JsBridge.this.callback.onPayResult(result2, AlipayPayTask.this.callback);
                            }
                        });
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }

        }
    }

}
