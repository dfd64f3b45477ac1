package com.evrinor.web.activity;

import android.support.v4.app.FragmentActivity;
import com.evrinor.dh.dialog.AddFriendWithReceivableDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import java.util.concurrent.Executors;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.os.AsyncTask;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.CommissionInfo;

import cn.com.beltebex.lib.until.watcher.DecimalTextWatcher;
import com.evrinor.web.activity.flow.ReceivableDetailActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.push.ExtraInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.util.MessageUtil;
import com.flyco.roundview.RoundTextView;
import com.talrelor.library.NumberKeyboard;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.QrCodeUtil;
import cn.com.talrolor.lib.util.ImageCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application: holds the signed-in session (token, user detail, shop list), the app settings
 * from the server, the server time offset and the server address, and small helpers the screens
 * share.
 */
public class WebApplication extends Application {

    private static WebApplication instance;

    private Token token;
    private UserDetailInfo userInfo;
    private User user;
    private ArrayList<CenterShopInfo> loginList;
    private boolean switchingAccount;
    private boolean launched;

    private HashMap<String, String> appSettings;
    private long serverTimeOffset;
    private Date serverTime;

    private NumberKeyboard customKeyboard;
    private LinearLayout customKeyboardRoot;

    private int mainTabIndex = -1;
    private int subTabIndex = -1;
    private int entryType;

    private final List<Activity> activities = new ArrayList<>();
    private String pendingCommitText;
    private int quickReplyManageType;
    private int quickReplyManagePosition;

    public static WebApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // ---- session ----

    /** The token of the session; the saved one when none was set in this run. */
    public Token getToken() {
        return token != null ? token : AppPreferences.getToken(this);
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /** Whether a session is there (a token set in this run or saved). */
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    /** The signed-in user and shop; the saved one when none was set in this run. */
    public UserDetailInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = AppPreferences.getUserDetail(this);
        }
        return userInfo;
    }

    public void setUserInfo(UserDetailInfo userInfo) {
        this.userInfo = userInfo;
        AppPreferences.setUserDetail(this, userInfo);
    }

    /** The shop user of the older account API (/User/*). */
    public User getShopInfo() {
        return user;
    }

    public void setShopInfo(User user) {
        this.user = user;
    }

    /** The shops/accounts the last login offered. */
    public void setLoginList(ArrayList<CenterShopInfo> loginList) {
        this.loginList = loginList;
    }

    public void setSwitchingAccount(boolean switchingAccount) {
        this.switchingAccount = switchingAccount;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    /** Keeps an open screen so the session's end can close them all; screens closed since are let go. */
    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity kept = it.next();
            if (kept.isFinishing() || kept.isDestroyed()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    /** Forgets the session: token, user and shop list, in memory and saved. */
    public void clearLoginData() {
        token = null;
        userInfo = null;
        user = null;
        wechatInfo = null;
        loginList = null;
        AppPreferences.setToken(this, (Token) null);
        AppPreferences.setUserDetail(this, null);
    }

    /** Leaves the app: closes the screens kept open and this one; the session stays. */
    public void exit(Activity activity) {
        for (Activity kept : activities) {
            if (!kept.isFinishing()) {
                kept.finish();
            }
        }
        activities.clear();
        activity.finish();
    }

    /** Ends the session and starts the app over from its launch screen, which opens the login. */
    public void logout(Activity activity) {
        clearLoginData();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        exit(activity);
    }

    // ---- server ----

    /** The server address: the saved setting (see SettingIpActivity), without a trailing slash. */
    public String getApiHost() {
        String host = AppPreferences.getServerIp(this);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    public void setServerUrl(String serverUrl) {
        AppPreferences.setServerIp(this, serverUrl);
    }

    /** Settings from /SystemSettings/GetAppSettings. */
    public void setAppSettings(HashMap<String, String> appSettings) {
        this.appSettings = appSettings;
        AppPreferences.setAppSettings(this, appSettings);
    }

    public HashMap<String, String> getAppSettings() {
        if (appSettings == null) {
            appSettings = AppPreferences.getAppSettings(this);
        }
        return appSettings;
    }

    /** One value of the app settings (e.g. "about_contact_tel", "domain"); null when not set. */
    public String getSetting(String key) {
        HashMap<String, String> settings = getAppSettings();
        return settings == null ? null : settings.get(key);
    }

    /** A page address from the server: "{domain}" stands for the settings' domain. */
    public String resolveUrl(String url) {
        String domain = getSetting("domain");
        return domain == null ? url : url.replace("{domain}", domain);
    }

    /** The page address an app setting names, resolved as resolveUrl does; "" when it is not set. */
    public String getUrlByKey(String key) {
        String url = getSetting(key);
        return url == null ? "" : resolveUrl(url);
    }

    /** A page of the site for the signed-in user: resolveUrl plus UserId and token as its query, so "&name=value" may follow. */
    public String buildUrlWithParams(String url) {
        Token token = getToken();
        String userId = token == null || token.getUserId() == null ? "" : token.getUserId();
        String tokenText = token == null || token.getToken() == null ? "" : token.getToken();
        return resolveUrl(url) + (url.contains("?") ? "&" : "?") + "UserId=" + Uri.encode(userId) + "&token=" + Uri.encode(tokenText);
    }

    /** A named page of the site: its address is the app setting of that name. */
    public void openWebPage(Context context, String title, String pageName) {
        String url = getSetting(pageName);
        if (url != null) {
            WebViewActivity.start(context, title, resolveUrl(url));
        }
    }

    /** Shows one image full size: its address opened as a web page. */
    public void showImagePreview(Context context, String imageUrl) {
        WebViewActivity.start(context, "", resolveUrl(imageUrl));
    }

    /** Opens an activity banner: its link as a web page under its title. */
    public void openAcInfo(Context context, AcInfo acInfo) {
        if (acInfo.getLink() != null && acInfo.getLink().length() > 0) {
            WebViewActivity.start(context, acInfo.getTitle(), resolveUrl(acInfo.getLink()));
        }
    }

    /** How the current card binding was entered; 2 closes the bind flow when it ends. */
    public int getEntryType() {
        return entryType;
    }

    /** The bind flow is done: the intro screen that started it closes. */
    public void finishBindFlow(Activity activity) {
        activity.sendBroadcast(new Intent("action_to_close"));
    }

    /** The ID card was verified: the intro screen waiting for it goes on with its flow. */
    public void onIdCardVerified(Activity activity) {
        activity.sendBroadcast(new Intent(JsBridge.TAG_ACTION_TO_AUTHENTICATION));
    }

    /** Customer service: dials the service hotline from the app settings. */
    public void openHelpService(Context context) {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getSetting("about_contact_tel")));
        if (!(context instanceof Activity)) {
            dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(dial);
    }

    /** The shop's balance (余额): the balance screen. */
    public void openTakeMoney(Activity activity) {
        com.evrinor.web.activity.user.BalanceActivity.start(activity);
    }

    /** Starts adding a shop: the shop type is chosen first, then the shop form opens. */
    public void openAddShop(Activity activity) {
        com.evrinor.web.activity.shop.SelShopTypeActivity.start(activity);
    }

    /** The add button of the seller order list: opens a new sale order (开单). */
    public void handleAddClick(Activity activity) {
        ReceiptActivity.start(activity);
    }

    /** Opens the plain scan screen; its result comes back to the activity. */
    public void openScan(Activity activity) {
        CaptureActivity.startCapture(activity);
    }

    /** Server time minus local time, in milliseconds. */
    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    public long getTimeDiff() {
        return serverTimeOffset;
    }

    /** The time of the last server answer. */
    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    /** Now, on the server's clock. */
    public Date getCurrentDate() {
        return new Date(System.currentTimeMillis() + serverTimeOffset);
    }

    // ---- request/response encoding ----

    /** AES/CBC of the text, key from the token, iv from the user id; Base64 without line wraps. */
    public String encrypt(String token, String userId, String text) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, token, userId);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reverse of encrypt; "" when the text can't be decrypted. Plain text (an address) may pass
     * the padding check by chance: what it then gives is no UTF-8 text, and counts as not decrypted.
     */
    public String decrypt(String token, String userId, String text) {
        try {
            if (text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2) {
                text = text.substring(1, text.length() - 1);
            }
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, token, userId);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)))).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String token, String userId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5Hex(token).substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(md5Hex(userId).substring(0, 16).getBytes("UTF-8")));
        return cipher;
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    // ---- main tabs ----

    /** The tab MainTabActivity shows next; -1 keeps its current one. */
    public void setMainTabIndex(int mainTabIndex) {
        this.mainTabIndex = mainTabIndex;
    }

    public int getMainTabIndex() {
        return mainTabIndex;
    }

    public void setSubTabIndex(int subTabIndex) {
        this.subTabIndex = subTabIndex;
    }

    // ---- view helpers ----

    /** A main button: enabled and fully opaque, or disabled and faded. */
    public void setButtonEnabled(RoundTextView button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.5f);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the soft keyboard opened for the view. */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Puts the screen's number pad in keyboardRoot: its fields in custom keyboard mode type on it
     * (showKeyboard). The editTexts keep the soft keyboard; the pad closes when one takes the focus.
     */
    public void initCustomKeyboard(Activity activity, LinearLayout keyboardRoot, ViewGroup contentView, EditText... editTexts) {
        final NumberKeyboard keyboard = createKeyboard(activity, keyboardRoot, contentView);
        customKeyboard = keyboard;
        customKeyboardRoot = keyboardRoot;
        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        keyboard.hideKeyboard();
                    }
                }
            });
        }
    }

    /**
     * Opens the keyboard for a field: the number pad of its screen when initCustomKeyboard put one
     * there, else the soft keyboard. type is the pad's kind (10 adds a '.' key, 11 an 'X' key).
     */
    public void showKeyboard(EditText editText, int type) {
        if (customKeyboard != null && customKeyboardRoot.getRootView() == editText.getRootView()) {
            customKeyboard.showKeyboard(editText, type);
        } else {
            showSoftInput(editText);
        }
    }

    /** Opens the keyboard for a field with the plain number pad (showKeyboard with type 0). */
    public void showKeyboard(EditText editText) {
        showKeyboard(editText, 0);
    }

    /** Shows a bank card number in groups of four digits while it is typed (addBankCardFormatter). */
    public void setupBankCardInput(final TextView textView) {
        addBankCardFormatter(textView);
    }

    /** Colours the characters start..end of the view's text with the colour resource. */
    public void highlightText(TextView textView, int start, int end, int colorRes) {
        SpannableString text = new SpannableString(textView.getText());
        text.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** The screen's number pad, shown in keyboardRoot at the bottom of the content. */
    public NumberKeyboard createKeyboard(Activity activity, LinearLayout keyboardRoot, ViewGroup contentView) {
        return new NumberKeyboard(activity, keyboardRoot, contentView);
    }

    /**
     * Types into the field with the screen's number pad; type 10 adds a '.' key, 11 an 'X' key.
     * A screen that binds before it made its pad gets the keyboard showKeyboard gives the field.
     */
    public void bindKeyboard(NumberKeyboard keyboard, EditText editText, int type) {
        if (keyboard == null) {
            showKeyboard(editText, type);
            return;
        }
        keyboard.showKeyboard(editText, type);
    }

    /** Shows a bank card number in groups of four digits as it is typed ("6222 0212 3456"). */
    public void addBankCardFormatter(final TextView view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    s.replace(0, s.length(), grouped);
                }
            }
        });
    }

    /** An amount field: a decimal number, at most seven digits before the point and {@code decimals} after it. */
    public void initAmountInput(EditText editText, int decimals) {
        limitAmountInput(editText, decimals, 7);
    }

    /** Sets the amount field's rule to at most {@code integerDigits} digits before the point, in place of an earlier one. */
    public void limitAmountInput(EditText editText, int decimals, int integerDigits) {
        Object old = editText.getTag(R.id.amount_input_watcher);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        DecimalTextWatcher watcher = new DecimalTextWatcher(integerDigits, decimals);
        editText.setTag(R.id.amount_input_watcher, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Shows in feeView the fee the commission rate (a percentage, "0.6" or "0.6%") takes from the
     * amount typed, e.g. 1000 at 0.6 gives "手续费:6.00元"; the amount rule is set as limitAmountInput does.
     */
    public void bindCommissionWatcher(EditText amountEdit, final TextView feeView, CommissionInfo commissionInfo, final int decimals, int integerDigits) {
        limitAmountInput(amountEdit, decimals, integerDigits);
        Object old = amountEdit.getTag(R.id.commission_watcher);
        if (old instanceof TextWatcher) {
            amountEdit.removeTextChangedListener((TextWatcher) old);
        }
        String rateText = commissionInfo.getCommissionRate() != null ? commissionInfo.getCommissionRate().replace("%", "").trim() : "";
        final float rate = rateText.matches("\\d+(\\.\\d+)?") ? Float.valueOf(rateText) : 0f;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                if (amount.matches("\\d+(\\.\\d*)?")) {
                    feeView.setText(String.format("手续费:%." + decimals + "f元", Float.valueOf(amount) * rate / 100));
                } else {
                    feeView.setText("");
                }
            }
        };
        amountEdit.setTag(R.id.commission_watcher, watcher);
        amountEdit.addTextChangedListener(watcher);
    }

    /** Photographs a bank card into PhotoFileUtil's file; the screen reads it on request code 111. */
    public void startBankCardScan(Activity activity) {
        Uri photo = FileProvider.getUriForFile(activity, getPackageName() + ".fileProvider",
                PhotoFileUtil.getPhotoFile(activity));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, photo);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(capture, 111);
    }

    /** Countdown shown on the voice-code link while a new code can't be asked for yet. */
    public void updateVoiceCodeHint(String countdown, TextView voiceView, Context context) {
        voiceView.setText(context.getString(R.string.voice_code_wait, countdown));
        voiceView.setEnabled(false);
    }

    public void resetVoiceCodeHint(TextView voiceView) {
        voiceView.setText(R.string.voice_code_hint);
        voiceView.setEnabled(true);
    }

    /** Tells the user a voice code is on its way. */
    public void showVoiceCodeNotice(Context context) {
        Toast.makeText(context, R.string.voice_code_sent, Toast.LENGTH_LONG).show();
    }

    /** Colours the characters start..end of the view's text with a colour resource. */
    public void setTextColorSpan(TextView view, int start, int end, int colorRes) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Sets the text size of the characters start..end of the view's text (dip when dip is true, else px). */
    public void setTextSizeSpan(TextView view, int start, int end, int size, boolean dip) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new AbsoluteSizeSpan(size, dip), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Shows an amount on a view with two decimals, e.g. 8 as "8.00". */
    public void bindAmountView(TextView view, Double amount) {
        view.setText(new java.text.DecimalFormat("######0.00").format(amount));
    }

    /** Shows an amount such as "12.50", its last two digits (the decimals) at size dip. */
    public void setAmountText(TextView view, String amount, int size) {
        view.setText(amount);
        setTextSizeSpan(view, amount.length() - 2, amount.length(), size, true);
    }

    /** Reads a photo of an ID card ("front" or "back" side) through the OCR SDK; the listener gets the result. */
    public void recognizeIdCard(String idCardSide, String filePath, OnResultListener<IDCardResult> listener) {
        IDCardParams params = new IDCardParams();
        params.setImageFile(new File(filePath));
        params.setIdCardSide(idCardSide);
        OCR.getInstance().recognizeIDCard(params, listener);
    }

    // ---- push, sharing, web pages ----

    private TextToSpeech textToSpeech;
    private boolean speechReady;
    private String pendingSpeech;
    private ExtraInfo pushExtraInfo;
    private ImageCache webViewCache;
    private String fileGuid;

    /** Reads a pushed message aloud. */
    public void playVoice(final String text) {
        if (textToSpeech == null) {
            pendingSpeech = text;
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    speechReady = status == TextToSpeech.SUCCESS;
                    if (speechReady && pendingSpeech != null) {
                        textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_ADD, null, null);
                        pendingSpeech = null;
                    }
                }
            });
        } else if (speechReady) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            pendingSpeech = text;
        }
    }

    /** The extras of the push notification the user opened. */
    public void setPushExtraInfo(ExtraInfo pushExtraInfo) {
        this.pushExtraInfo = pushExtraInfo;
    }

    /**
     * Opens the page of the push notification the user opened (setPushExtraInfo), for the current
     * shop: an order message (type 5) its order, a flow message (type 9) its receipt; any other
     * message opens the app.
     */
    public void openPushPage(Context context) {
        ExtraInfo extra = pushExtraInfo;
        if (extra != null && extra.getType() == 5 && extra.getOrderInfo() != null) {
            SellerOrderDetailsActivity.start(context, extra.getOrderInfo().getOrderId(), true);
        } else if (extra != null && extra.getType() == 9 && extra.getFlowInfo() != null) {
            ReceivableDetailActivity.loadAndOpen(context, extra.getFlowInfo().getFlowNo(), false, true);
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Folder where screens save images (posters, QR codes). */
    public String getImageSavePath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getPath();
    }

    /** App ids of the share SDKs (string resources). */
    public String getWxAppId() {
        return getString(R.string.share_wx_app_id);
    }

    public String getZfbAppId() {
        return getString(R.string.share_zfb_app_id);
    }

    public String getQqAppId() {
        return getString(R.string.share_qq_app_id);
    }

    /** The cache shared by the in-app web pages. */
    public ImageCache getWebViewCache() {
        return webViewCache;
    }

    public void setWebViewCache(ImageCache webViewCache) {
        this.webViewCache = webViewCache;
    }

    /** Folder of the web page cache. */
    public String getCacheConfig() {
        File dir = new File(getCacheDir(), "webcache");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Settings every in-app web page needs: scripts (window.App), storage, zoomed to fit. */
    public void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** Asks the server to open a third-party module (its type) for the shop and shows the answer. */
    public void openThirdPartyModule(final Activity activity, final Integer module) {
        new AsyncTask<Void, Void, BaseEntry>() {
            @Override
            protected BaseEntry doInBackground(Void... voids) {
                try {
                    // removeEmployee is the request that posts the type to /Shop/ApplyModule.
                    return new AppUserApiImpl().removeEmployee(module);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(BaseEntry result) {
                if (result != null && !activity.isFinishing()) {
                    Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Guid of the online file open in the web editor. */
    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String fileGuid) {
        this.fileGuid = fileGuid;
    }

    /** The shop the push came from can't be entered with this account. */
    public void showShopUnavailable(Context context) {
        com.evrinor.web.util.MessageUtil.showShortToast(context, context.getString(R.string.shop_unavailable));
    }

    /** The WeChat account bound to the signed-in user (from /Account/WechatAuthInfo); null when none. */
    private com.evrinor.web.model.ResponseModel.user.WechatInfo wechatInfo;

    public com.evrinor.web.model.ResponseModel.user.WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(com.evrinor.web.model.ResponseModel.user.WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    /** Asking to close the account goes to customer service, who review it by hand. */
    public void cancelAccount(Context context) {
        openHelpService(context);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Copies the text of a local (UTF-8) file to the clipboard. */
    public void copyFileContent(String path) {
        try {
            copyToClipboard(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A QR code bitmap of the text, without a logo. */
    public static Bitmap createQrCodeBitmap(String text) {
        return QrCodeUtil.createQrCode(text, null);
    }

    /**
     * Action asked of the keyboard cloud tab from outside (1/3 camera, 2/4 picker, 6 new folder; 0 none)
     * and the folder it applies to.
     */
    private int externalAction;
    private String externalFolderGuid;
    private int currentPage;
    /** Package of the app the keyboard is typing into, the target of a share from the keyboard. */
    private String sharePackageName;

    public int getExternalAction() {
        return externalAction;
    }

    public void setExternalAction(int externalAction) {
        this.externalAction = externalAction;
    }

    public String getExternalFolderGuid() {
        return externalFolderGuid;
    }

    public void setExternalFolderGuid(String externalFolderGuid) {
        this.externalFolderGuid = externalFolderGuid;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getSharePackageName() {
        return sharePackageName;
    }

    /** The package of the app the cloud keyboard is typing into (the app a share goes back to). */
    public void setCurrentPackageName(String sharePackageName) {
        this.sharePackageName = sharePackageName;
    }

    /** Text the cloud keyboard puts into the next input field it opens on. */
    public String getPendingCommitText() {
        return pendingCommitText;
    }

    public void setPendingCommitText(String pendingCommitText) {
        this.pendingCommitText = pendingCommitText;
    }

    /** The cloud keyboard works with a signed-in shop; without one it hands over to another keyboard. */
    public boolean isInputMethodAvailable() {
        return getToken() != null;
    }

    /** What the quick-reply manage screen opened from the keyboard shows: its kind and tab. */
    public void setQuickReplyManageType(int quickReplyManageType) {
        this.quickReplyManageType = quickReplyManageType;
    }

    public void setQuickReplyManagePosition(int quickReplyManagePosition) {
        this.quickReplyManagePosition = quickReplyManagePosition;
    }

    /** Signed out (false): the session's data is forgotten. */
    public void setLoginState(boolean loggedIn) {
        if (!loggedIn) {
            clearLoginData();
        }
    }

    /** A failed answer while the app holds no sign-in any more: the session has ended. */
    public boolean isSessionExpired(BaseEntry entry) {
        return entry != null && !"1".equals(entry.getStatus()) && getToken() == null;
    }

    /**
     * A failed answer on a screen: an ended session opens the login screen with its message,
     * anything else shows the message.
     */
    public void handleApiError(Activity activity, BaseEntry entry, boolean keepSession) {
        if (isSessionExpired(entry)) {
            startLogin(activity, entry.getMsg(), keepSession);
        } else if (entry != null) {
            com.evrinor.web.util.MessageUtil.showMessageDialog(activity, entry.getMsg());
        }
    }

    /**
     * Opens the login screen with the message (from any context, the keyboard's too); unless the
     * session is kept, its data is forgotten first.
     */
    public void startLogin(Context context, String msg, boolean keepSession) {
        if (!keepSession) {
            clearLoginData();
        }
        Intent intent = new Intent(context, com.evrinor.web.activity.user.LoginByMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_msg", msg);
        context.startActivity(intent);
    }

    /** Folder for online files written or downloaded here. */
    public File getFileCacheDir() {
        File dir = new File(getCacheDir(), "files");
        dir.mkdirs();
        return dir;
    }

    /** The name a new receipt card starts with: 收款码 and the first number after the cards' count that no card has. */
    public String convertData(List<ReceiptCardInfo> cards) {
        Set<String> titles = new HashSet<String>();
        if (cards != null) {
            for (ReceiptCardInfo card : cards) {
                titles.add(card.getTitle());
            }
        }
        int number = (cards == null ? 0 : cards.size()) + 1;
        while (titles.contains("收款码" + number)) {
            number++;
        }
        return "收款码" + number;
    }

    /** The same name as convertData, as the card lists' add buttons call it. */
    public String toJson(List<ReceiptCardInfo> cards) {
        return convertData(cards);
    }

    /** Checks an entered amount against min..max; a failing amount says why and puts the focus back on the field. */
    public boolean checkAmount(Activity activity, final EditText amountEdit, String amount, double min, double max) {
        String message = null;
        if (amount.equals("")) {
            message = "金额不能为空";
        } else if (Double.valueOf(amount) < min) {
            message = "金额不能小于" + String.format("%.2f", min) + "元";
        } else if (Double.valueOf(amount) > max) {
            message = "金额不能大于" + String.format("%.2f", max) + "元";
        }
        if (message == null) {
            return true;
        }
        MessageUtil.showMessageDialog(activity, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.requestFocus();
            }
        });
        return false;
    }

    /** Offers to add the payer of a receivable as a friend. */
    public void showAddFriend(FragmentActivity activity, int localImageId, String avatarUrl, String name) {
        AddFriendWithReceivableDialogFragment.newInstance(localImageId, avatarUrl, name).show(activity.getSupportFragmentManager());
    }

    /**
     * Loads the withdraw channels and opens the withdraw screen with them.
     */
    public void startTakeMoney(final Activity activity) {
        new LoadingTask<Void, BaseEntry<ArrayList<WithdrawChannelInfo>>>(activity, R.string.load_default_msg, R.string.load_default_failed_msg) {
            @Override
            public BaseEntry<ArrayList<WithdrawChannelInfo>> doInBackground(Void... params) {
                try {
                    return new ApiServiceImpl().getWithdrawChannels();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<ArrayList<WithdrawChannelInfo>> result) {
                if (!result.getStatus().equals("1")) {
                    MessageUtil.showShortToast(activity, result.getMsg());
                    return;
                }
                Intent intent = new Intent(activity, TakeMoneySelActivity.class);
                intent.putExtra("tag_data", result.getData());
                activity.startActivity(intent);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** The shop's settlement card was deleted on the server: says so, with the reason when one came. */
    public void handleDeletedCard(Context context, CheckCardInfo cardInfo) {
        String reason = cardInfo.getAuditfailreason();
        MessageUtil.showMessageDialog(context, reason != null && reason.length() > 0 ? reason : getString(R.string.withdrawcard_deleted));
    }

    // ---- POS application and POS campaigns ----

    private boolean posReapply;

    /** Whether the POS application is to be made again (ModuleOpenActivity then asks before it starts). */
    public boolean isPosReapply() {
        return posReapply;
    }

    public void setPosReapply(boolean posReapply) {
        this.posReapply = posReapply;
    }

    /** Photographs the front of an ID card into PhotoFileUtil's file; the screen reads it on request code 102. */
    public void startIdCardScan(Activity activity) {
        Uri photo = FileProvider.getUriForFile(activity, getPackageName() + ".fileProvider",
                PhotoFileUtil.getPhotoFile(activity));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, photo);
        capture.putExtra("contentType", "IDCardFront");
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(capture, 102);
    }

    /**
     * The next step of a campaign: with no business type chosen yet (1 personal, 2 company) the
     * choice; from the choice, the account form of the type (a company whose user is not its legal
     * person binds a company account); from an account form, whose account is then bound, back to
     * where the campaign was opened.
     */
    public void openActivities(Activity activity, com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo activitiesInfo) {
        if (activitiesInfo.getCompanyNature() == 0) {
            com.evrinor.web.activity.activities.SelectBusinessActivity.start(activity, activitiesInfo);
        } else if (!(activity instanceof com.evrinor.web.activity.activities.SelectBusinessActivity)) {
            activity.finish();
        } else if (activitiesInfo.getCompanyNature() == 1) {
            com.evrinor.web.activity.activities.AddPersonBankCardActivity.start(activity, activitiesInfo);
        } else {
            com.evrinor.web.activity.activities.AddBankCardActivity.start(activity, activitiesInfo.getIsCorporate() != 1, activitiesInfo);
        }
    }
}
