/*
 * Wraps the server's HTTP form endpoints behind the WebApi interface and turns each call into a
 * signed request with a typed BaseEntry result. Each endpoint method fills a RequestParams map and
 * passes it to requestPost or requestGet, which add the API host and API_PATH in front. doPost
 * then runs signParams to add encrypted data, user, token and version fields, and sends the form
 * through a shared OkHttpClient that is built on first use; uploads build a multipart body and use
 * a new client. doGet, doPost and uploadMultipart all pass the response through parseResponse,
 * which throws an ExError for 400, 401 and 404, records the server time from the Date header,
 * decrypts an encoded data field and broadcasts error statuses. The static requestCode links SMS
 * flows: a send replaces it, and the later verify, login, register, payment and password calls
 * send it back in full or its first four characters.
 */
package com.evrinor.web.api.impl;

import com.evrinor.web.util.DateUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;
import cn.com.beltebex.lib.until.HashUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.prefs.SystemProps;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.util.DeviceUtil;
import com.evrinor.web.model.PosBankAccount;
import com.evrinor.web.model.RequestParameter.AddProductParams;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.RequestParameter.GetOrderListParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.RequestParameter.UpdateProductParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.AppMenus;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CardAccessInfo;
import com.evrinor.web.model.ResponseModel.ChannelLimitInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.CounterCardInfo;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.DownloadFileList;
import com.evrinor.web.model.ResponseModel.EmployeeListItemInfo;
import com.evrinor.web.model.ResponseModel.HelpInfo;
import com.evrinor.web.model.ResponseModel.MicroStaticsticsInfo;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.OrderItemInfo;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;
import com.evrinor.web.model.ResponseModel.PaymentsFlowDetailInfo;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosDepositInfo;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.evrinor.web.model.ResponseModel.PosOperatorlog;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.Product;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.StatisticByDayInfo;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpApiClient implements WebApi {
    /**
     * Log tag built from the simple class name; the endpoint methods log the raw JSON text under
     * it with Log.i.
     */
    protected static final String TAG = HttpApiClient.class.getSimpleName();
    /**
     * SMS session code made of the first six characters of a random UUID; for example, a UUID
     * starting 3f2a9c1e gives 3f2a9c. sendSms and sendModifyPwdCode replace it. IscheckVCode,
     * userPhoneLogin, registerByPhone, checkVerifyCode and modifyPassword send it whole, while
     * applyWithdraw and unifiedPayFull send only 3f2a. A check call therefore has to follow the
     * send that made its code, with no other send in between, because the field is static and
     * shared.
     */
    public static String requestCode = UUID.randomUUID().toString().substring(0, 6);

    /**
     * Turns a response into JSON text in a fixed order: error codes, then the Date header, then
     * one read of the body, then either decryption or the status broadcast. The body is read once
     * on each path because an OkHttp body can't be read a second time. SneakyThrows lets checked
     * exceptions raised here, including reading the body, leave the method without a throws
     * clause.
     */
    @SneakyThrows
    protected static String parseResponse(Response response) {
        // Only 400, 401 and 404 count as errors. Their body is parsed as an ExError and thrown
        // before any server time is stored or any broadcast is sent. Every other code, 500
        // included, goes on to normal parsing.
        if (response.code() == 400 || response.code() == 401 || response.code() == 404) {
            System.out.println("rs status:" + response.code());
            Type type = new TypeToken<ExError>() {
            }.getType();
            final ExError error = new Gson().fromJson(response.body().string(), type);
            System.out.println("400:" + error.getMessage());
            throw error;
        }

        // A missing or empty Date header skips the clock update. A header that doesn't match the
        // English-locale pattern only prints a stack trace, and parsing of the body carries on.
        if (!TextUtils.isEmpty(response.header("Date"))) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
            try {
                Date date = sdf.parse(response.header("Date"));
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // 'GMT' is a quoted literal in the pattern, so sdf reads the fields in the
                // device's default zone. The add then moves the instant eight hours later, so a
                // header time of 04:00:00 is stored as 12:00:00 on the device clock.
                cal.add(Calendar.HOUR, 8);
                date = cal.getTime();
                // 需要加8小时，范围是零时时区
                WebApplication.getInstance().setServerTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The single body read. The decryption branch and the final return both work on this
        // string.
        String resultString = response.body().string();

        Gson gson = new Gson();
        // Parsed only so the data and status fields can be inspected; the method returns text, not
        // this tree.
        JsonObject object = gson.fromJson(resultString, JsonObject.class);
        if (object.has("data")) {
            // toString keeps JSON syntax: a string value comes with its surrounding quotes and an
            // object comes as {...}. replace() below searches resultString for exactly this text.
            String data = object.get("data").toString();
            // Decryption needs the stored token; without one the data is returned as it came. The
            // check that follows lets objects, arrays of objects and any value containing the text
            // null pass through unchanged. For example, data [{...}] is never decrypted, while an
            // opaque quoted string is.
            Token token = AppPreferences.getToken(WebApplication.getInstance());
            //如果不包含符号 { ，则表示data数据可能需要解密，不可用正则加密数据可能是数字、数组等其他json格式。
            if (token != null && !data.contains("{") && !data.contains("null")) {
                System.out.println("token.getToken():***|token.getUserId():" + token.getUserId());
                // decrypt gets the same token and user id pair that signParams passes to encrypt
                // for outgoing data.
                String decryptData = WebApplication.getInstance().decrypt(token.getToken(), token.getUserId(), data);
                //如果不包含符号 { ，则表示需要加上符号""，保证json格式正确。
                if (!decryptData.equals("")) {
                    // Example: a decrypted 12345 becomes "12345", and a decrypted [1,2] also
                    // becomes the string "[1,2]". Only text starting with { is spliced in as JSON.
                    if (!decryptData.substring(0, 1).equals("{")) {
                        decryptData = '"' + decryptData + '"';
                    }
                    // Returns early, so a decrypted response never reaches the status broadcast
                    // below. String.replace swaps every place where the data text appears in the
                    // response, not only the field value. An empty decrypt result falls through,
                    // and the response is returned as received.
                    return resultString.replace(data, decryptData);
                }
            }
        }
        // Broadcasts only when the trimmed status text is longer than one character. "0" or " 1 "
        // don't trigger it, while "1001" does. getAsString also accepts a numeric status. The text
        // is returned to the caller in both cases.
        if (object.has("status") && object.get("status").getAsString().trim().length() > 1) {
            Type type = new TypeToken<BaseEntry>() {
            }.getType();
            final BaseEntry be = new Gson().fromJson(resultString, type);
            // Receivers registered with LocalBroadcastManager for this action get the whole
            // BaseEntry under EXTRA_TEMPLATE. The putExtra overload used here needs BaseEntry to
            // be Serializable or Parcelable.
            Intent intent = new Intent("android.intent.action.apierrorresult");
            intent.putExtra(Intent.EXTRA_TEMPLATE, be);
            WebApplication.getInstance();
            Log.i("apiClient", "sendBroadcast!!!");
            LocalBroadcastManager.getInstance(WebApplication.getInstance()).sendBroadcast(intent);
        }
        return resultString;
    }

    public final static String BASE_URL = "https://api.payment-service.example";
    /**
     * Path prefix placed between the API host and each endpoint, e.g. host + /api + /User/Login.
     */
    public final static String API_PATH = "/api";

    /**
     * Sends a GET with params as a query string. Unlike doPost, it never calls signParams, so no
     * token, data, sign or version field is added. With null or empty params the URL is sent bare.
     * An IOException prints a stack trace and returns null, and Gson in the caller then gives null
     * as well.
     */
    protected static String doGet(String uri, RequestParams params) {
        initHttpClient();
        final String url = uri + (params != null && params.size() > 0 ? ("?" + params.toQueryString()) : "");
        System.out.println("doGet:" + url);
        Request request = new Request.Builder().url(url).build();
        String resultString = null;

        try {

            Response response = httpClient.newCall(request).execute();
            resultString = parseResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;

    }

    /**
     * The host is read from WebApplication on every call, so a host change applies to the next
     * request. IscheckVCode is the only caller here.
     */
    protected String requestGet(String uri, RequestParams params) {

        return doGet(WebApplication.getInstance().getApiHost() + API_PATH + uri, params);
    }

    /**
     * Full URL = current API host + API_PATH + uri, handed to doPost. Apart from IscheckVCode,
     * every endpoint method below goes through here, so each of those requests is signed.
     */
    protected String requestPost(String uri, RequestParams params) throws UnsupportedEncodingException {
        return doPost(WebApplication.getInstance().getApiHost() + API_PATH + uri, params);
    }

    /**
     * Uploads a file from disk as an image/png part. URL is a path relative to host + API_PATH,
     * not a full address. signParams runs on params before the body is built, so the caller's
     * fields end up encrypted in data and the auth fields travel as extra parts. params must not
     * be null, because signParams adds to it.
     */
    public static String uploadImage(String URL, String imagePath, RequestParams params) throws UnsupportedEncodingException {
        Log.d("imagePath", imagePath);
        File file = new File(imagePath);
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), file);
        signParams(URL, params);

        return uploadMultipart(URL, image, params);
    }

    /**
     * Same flow as uploadImage, but the part comes from a byte array in memory. It is labelled
     * image/png whatever the bytes hold.
     */
    public static String uploadImageBytes(String URL, byte[] imageBytes, RequestParams params) throws UnsupportedEncodingException {
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), imageBytes);
        signParams(URL, params);

        return uploadMultipart(URL, image, params);
    }

    /**
     * A new OkHttpClient is created for each upload, so the shared client's 60 s read timeout, 30
     * s connect timeout and connection pool don't apply; OkHttp defaults do. Null values are
     * skipped. An IOException prints and returns null, as in doPost.
     */
    private static String uploadMultipart(String URL, RequestBody image, RequestParams params) throws UnsupportedEncodingException {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    System.out.println("name:" + entry.getKey());
                    // data holds the encrypted payload from signParams and is added as is. Every
                    // other value is URL-encoded as UTF-8 first, so a value "a b" is sent as a+b
                    // in its part.
                    if (entry.getKey().equals("data"))
                        multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    else
                        multipartBuilder.addFormDataPart(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }

        // The image is added after all text parts, as a part named file with an empty filename.
        // The body is typed multipart/form-data.
        MultipartBody multipartBody = multipartBuilder
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "", image)
                .build();
        Request request = new Request.Builder()
                .url(WebApplication.getInstance().getApiHost() + API_PATH + URL)
                .post(multipartBody)
                .build();
        String resultString = null;

        try {
            Response response = client.newCall(request).execute();
            resultString = parseResponse(response);
        } catch (IOException e) {
            System.out.println("e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Builds the shared client on first use and reuses it after that. doGet and doPost call this
     * before every request, so httpClient is set whenever they use it. Settings: 60 s read, 30 s
     * connect, retry on connection failure, and a pool that keeps at most 2 idle connections for 1
     * minute.
     */
    protected static void initHttpClient() {

        if (null == httpClient) {
            httpClient = new OkHttpClient()
                    .newBuilder()
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(2, 1L, TimeUnit.MINUTES))
                    .build();
        }
    }

    /**
     * Shared client for doGet and doPost, null until initHttpClient first runs. Uploads don't use
     * it.
     */
    private static OkHttpClient httpClient;

    /**
     * Adds authentication fields to params in place, so the caller's map changes and must not be
     * null. The token comes from stored preferences first, then from WebApplication. Only a
     * complete token, with both user id and token string set, adds data, UserId and token. The
     * encryption runs before anything is added, so the payload holds only the endpoint's own
     * fields plus anything the caller added earlier, such as signRequest's timestamp and
     * signature.
     */
    protected static void signParams(String uri, RequestParams params) {
        //设置签名信息
        Token token = AppPreferences.getToken(WebApplication.getInstance());
        // Stays empty when there is no complete token; in that case no data field is added.
        String data = "";
        if (token == null) {
            System.out.println("PrefUtils.getTokenInfo==null");
            token = WebApplication.getInstance().getToken();
        }
        // Flags for keys the caller already set, compared case-insensitively, so userId, UserId
        // and USERID all count. Both flags are updated only inside the token branch.
        Boolean existUserIdKey = false, terminalExist = false;
        if (token != null && token.getUserId() != null && token.getToken() != null) {
            // Encrypts the JSON form of params as it stands now. For a call with only mobile set,
            // only mobile is inside data; token, sign and version are added afterwards and stay
            // outside it.
            data = WebApplication.getInstance().encrypt(token.getToken(), token.getUserId(), new Gson().toJson(params));
            // For endpoints listed in DeviceUtil.skipSignUrls, the plain fields are removed after
            // encryption, so they are sent only inside data, next to the auth fields.
            if (isSkipSignUrl(uri)) {
                System.out.println("query map clear!");
                params.clear();
            }

            // This scan runs after any clear(). For skipped URLs both flags therefore stay false,
            // and UserId comes from the token.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().toLowerCase().equals("userid"))
                    existUserIdKey = true;
                if (entry.getKey().toLowerCase().equals("terminal"))
                    terminalExist = true;
            }
            // A data field set by the caller wins over the encrypted payload. UserId comes from
            // the token only when no user-id key of any case is present. token is added every time
            // this branch runs.
            if (!params.containsKey("data")) params.addParam("data", data);
            if (!existUserIdKey) params.addParam("UserId", token.getUserId());
            params.addParam("token", token.getToken());

        }
        params.addParam("sign", "dsfsf");

        // terminalExist is set only in the token branch, so without a token this adds terminal 3
        // even when the caller already set one.
        if (!terminalExist) params.addParam("terminal", "3");

        // Version name from the package info. Any exception is swallowed, and the field is simply
        // left out.
        try {
            params.addParam("version", CommonUtils.getPackageInfo(WebApplication.getInstance()).versionName);
        } catch (Exception ex) {
        }
    }

    /**
     * Signs params, builds a form from them and posts it with the shared client. signParams
     * receives the full URL here, which isSkipSignUrl matches by substring. Returns
     * parseResponse's text, or null after an IOException.
     */
    protected static String doPost(String url, RequestParams params) throws UnsupportedEncodingException {

        initHttpClient();
        System.out.println("url:" + url);

        //call signParams method to add signature info.
        signParams(url, params);

        // Since signParams always adds sign, any params that get this far are non-empty, so a form
        // is built and the request is a POST. A request without a body would fall back to the
        // builder's default GET.
        FormBody formBody = null;
        if (params != null && params.size() > 0) {

            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    System.out.println("name:" + entry.getKey());
                    // data is added raw. Other values go through URLEncoder before
                    // FormBody.Builder.add, which encodes them again for the form body, so after
                    // form decoding the server reads the URL-encoded text; for example, "a b"
                    // arrives as a+b.
                    if (entry.getKey().equals("data"))
                        formBuilder.add(entry.getKey(), entry.getValue());
                    else
                        formBuilder.add(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            formBody = formBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (formBody != null) {
            requestBuilder.post(formBody);
        }

        Request request = requestBuilder.build();
        String resultString = null;

        try {

            Response response = httpClient.newCall(request).execute();
            resultString = parseResponse(response);
        } catch (IOException e) {
            System.out.println("e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Substring test against each entry of DeviceUtil.skipSignUrls, so it works on both the
     * relative paths from uploads and the full URLs from doPost. Returns false when nothing
     * matches.
     */
    protected static Boolean isSkipSignUrl(String uri) {
        for (String s : DeviceUtil.skipSignUrls) {
            if (uri.contains(s)) return true;
        }
        return false;

    }

    /**
     * 获取app设置
     */
    @Override
    public BaseEntry<HashMap<String, String>> getAppSettings() throws UnsupportedEncodingException {
        // No endpoint fields: the request carries only what signParams adds.
        RequestParams params = new RequestParams();
        String json = requestPost("/SystemSettings/GetAppSettings", params);
        Log.i(TAG, "getAppSettings json:" + json);

        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested
        // HashMap instead of a raw map. If json is null after a network failure, fromJson returns
        // null and so does this method; callers check for null before reading the entry.
        Type type = new TypeToken<BaseEntry<HashMap<String, String>>>() {
        }.getType();
        return (BaseEntry<HashMap<String, String>>) new Gson().fromJson(json, type);
    }

    /**
     * 获取数据统计
     *
     * @return Statistics
     */
    @Override
    public BaseEntry<Statistics> getStatistics() throws UnsupportedEncodingException {
        // Sends only the auth fields and maps data onto Statistics.
        RequestParams params = new RequestParams();
        String json = requestPost("/Statistics/GetStatistics", params);
        Log.i(TAG, "getStatistics json:" + json);

        Type type = new TypeToken<BaseEntry<Statistics>>() {
        }.getType();
        return (BaseEntry<Statistics>) new Gson().fromJson(json, type);
    }

    /**
     * Same pattern as getStatistics, against a separate statistics endpoint and result type.
     */
    public BaseEntry<MicroStaticsticsInfo> getMicroStatistics() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/Statistics/GetMicroStatistics", params);
        Log.i(TAG, "getMicroStaticsticss json:" + json);

        Type type = new TypeToken<BaseEntry<MicroStaticsticsInfo>>() {
        }.getType();
        return (BaseEntry<MicroStaticsticsInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Fetches the app menu state as AppMenus; only auth fields are sent.
     */
    public BaseEntry<AppMenus> getAppMenuCorner() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/MenuCorner/GetAppMenuCorner", params);
        Log.i(TAG, "Memnus json:" + json);

        Type type = new TypeToken<BaseEntry<AppMenus>>() {
        }.getType();
        return (BaseEntry<AppMenus>) new Gson().fromJson(json, type);
    }

    /**
     * The indexes are sent as a JSON array text, e.g. [0,3]. With null indexs the field is left
     * out and only the auth fields are sent.
     */
    @Override
    public BaseEntry removeAppMenuCorner(ArrayList<Integer> indexs) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (indexs != null)
            params.addParam("menuIndexs", new Gson().toJson(indexs));
        String json = requestPost("/MenuCorner/RemoveAppMenuCorner", params);
        Log.i(TAG, "removeAppMenuCorner json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * The password goes through HashUtils.hash before it is added, and sign is set to 1 here.
     * Device model, manufacturer, app version, device uuid and an OS string of the form
     * AndroidSDkVersion:<level>->AndroidRomInfo:<rom> go with it. A failing getPackageInfo throws
     * NameNotFoundException to the caller, unlike in signParams. When no token is stored yet,
     * signParams adds no encrypted data, so these fields travel only in plain form.
     */
    public BaseEntry<Token> login(User user, Context context) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("loginName", user.getUserName());
        params.addParam("password", HashUtils.hash(user.getPwd()));
        params.addParam("terminal", "3");
        params.addParam("sign", "1");
        params.addParam("terminalModel", Build.MODEL);
        params.addParam("terminalManufactor", Build.MANUFACTURER);
        params.addParam("appVersion", CommonUtils.getPackageInfo(context).versionName);
        params.addParam("uuid", DeviceUtil.getUuid(context));

        params.addParam("osInfo", "AndroidSDkVersion:" + Build.VERSION.SDK_INT + "->AndroidRomInfo:" + SystemProps.getRomVersion());
        String json = requestPost("/User/Login", params);
        Log.i(TAG, "Login json:" + json);

        Type type = new TypeToken<BaseEntry<Token>>() {
        }.getType();
        return (BaseEntry<Token>) new Gson().fromJson(json, type);
    }

    /**
     * Delegates to sendSms with smsType 9, an empty sign and no inviter code. This is the same
     * type sendRegisterCode uses, and the call replaces requestCode.
     */
    @Override
    public BaseEntry<String> sendVerifyCode(String phoneNo, String smsChannel) throws UnsupportedEncodingException {
        return sendSms(phoneNo, 9, "", "", smsChannel);
    }

    /**
     * Looks up one user by id and maps data onto User.
     */
    public BaseEntry<User> getUserInfo(String userId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("userId", userId);
        String json = requestPost("/User/Get2", params);
        Log.i(TAG, "getUserInfo:" + json);
        Type type = new TypeToken<BaseEntry<User>>() {
        }.getType();
        return (BaseEntry<User>) new Gson().fromJson(json, type);
    }

    /**
     * Fetches an upload token as QiniuToken; only auth fields are sent.
     */
    @Override
    public BaseEntry<QiniuToken> getQiniuToken() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/qiniu/gettoken", params);
        Log.i(TAG, "getQiniuToken:" + json);

        Type type = new TypeToken<BaseEntry<QiniuToken>>() {
        }.getType();
        return (BaseEntry<QiniuToken>) new Gson().fromJson(json, type);
    }

    /**
     * Both codes are sent even when null; doPost drops null values, so a null code simply leaves
     * that field out.
     */
    @Override
    public BaseEntry<ArrayList<BranchBankInfo>> getBranchBanks(String cityCode, String bankCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("cityCode", cityCode);
        params.addParam("bankCode", bankCode);
        String json = requestPost("/ChanPayBank/GetBranchs", params);
        Log.i(TAG, "getBranchsBanck:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<BranchBankInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<BranchBankInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * Several argument names differ from the field names sent: bankProvince goes out as province,
     * bankCity as city, bankPhoneNo as mobile, idNo as idNumber, bankDistrict as district,
     * bankDistrictCode as districtCode and bankBranchNo as branchNo. Null arguments are added, and
     * doPost then leaves them out of the form.
     */
    public BaseEntry<BankCardInfo> updateBankInfo(String bankCardNo, String bankAccountName, String bankCode, String bankName, String bankBranch, String bankProvince, String bankCity, String cardType, String bankPhoneNo, String idNo, String bankDistrict, String bankDistrictCode, String bankBranchNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankCardNo", bankCardNo);
        params.addParam("bankAccountName", bankAccountName);
        params.addParam("bankCode", bankCode);
        params.addParam("bankName", bankName);
        params.addParam("bankBranch", bankBranch);
        params.addParam("province", bankProvince);
        params.addParam("city", bankCity);
        params.addParam("cardType", cardType);
        params.addParam("mobile", bankPhoneNo);
        params.addParam("idNumber", idNo);
        params.addParam("district", bankDistrict);
        params.addParam("districtCode", bankDistrictCode);
        params.addParam("branchNo", bankBranchNo);
        String json = requestPost("/BankCard/AddOrUpdateBankInfo", params);
        Log.i(TAG, "updateBankInfo:" + json);

        Type type = new TypeToken<BaseEntry<BankCardInfo>>() {
        }.getType();
        return (BaseEntry<BankCardInfo>) new Gson().fromJson(json, type);
    }

    /**
     * commission and channel are turned into text with + "", so 0 becomes "0". shopId is read from
     * the logged-in user in WebApplication, so getUserInfo must already hold a user before this
     * call.
     */
    @Override
    public BaseEntry setCard(int commission, int channel, String idCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("commission", commission + "");
        params.addParam("channelType", channel + "");
        params.addParam("shortCode", idCode);
        params.addParam("shopId", WebApplication.getInstance().getUserInfo().getShopId() + "");
        String json = requestPost("/Card/SetCard", params);
        Log.i(TAG, "SetCard:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * The code is sent as shortCode, the same field name setCard uses.
     */
    @Override
    public BaseEntry<UserCardInfo> getCardByCode(String code) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shortCode", code);
        String json = requestPost("/Card/GetCardByCode", params);
        Log.i(TAG, "getCardByCode:" + json);

        Type type = new TypeToken<BaseEntry<UserCardInfo>>() {
        }.getType();
        return (BaseEntry<UserCardInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Lists the current user's cards; only auth fields are sent.
     */
    public BaseEntry<ArrayList<UserCardInfo>> getCardsByUser() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/Card/GetCardsByUser", params);
        Log.i(TAG, "getCardsByUser json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<UserCardInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<UserCardInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * shortCode is sent under the field name url and userId under bindUserId.
     */
    @Override
    public BaseEntry<CounterCardInfo> getCounterCardUrl(String shortCode, String userId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("url", shortCode);
        params.addParam("bindUserId", userId);
        String json = requestPost("/Card/GetCardUrl", params);
        Log.i(TAG, "GetCardUrl:" + json);

        Type type = new TypeToken<BaseEntry<CounterCardInfo>>() {
        }.getType();
        return (BaseEntry<CounterCardInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Sends no shop id of its own; only the auth fields from signParams go out.
     */
    @Override
    public BaseEntry<BankCardInfo> getBankInfoByShopId() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/BankCard/GetBankInfoByShopId", params);
        Log.i(TAG, "getBankInfoByShopId json:" + json);

        Type type = new TypeToken<BaseEntry<BankCardInfo>>() {
        }.getType();
        return (BaseEntry<BankCardInfo>) new Gson().fromJson(json, type);
    }

    /**
     * agentShopId is passed through unchanged and the result is mapped onto WithDrawCard.
     */
    @Override
    public BaseEntry<WithDrawCard> getAgentBankInfo(String agentShopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("agentShopId", agentShopId);
        String json = requestPost("/ShopAgent/GetBankInfo", params);
        Log.i(TAG, "getAgentBankInfoByShopId json:" + json);

        Type type = new TypeToken<BaseEntry<WithDrawCard>>() {
        }.getType();
        return (BaseEntry<WithDrawCard>) new Gson().fromJson(json, type);
    }

    /**
     * channel is left out when null or empty. The response is parsed as BaseEntry<String> but
     * returned as a raw BaseEntry.
     */
    @Override
    public BaseEntry agentApply(String amount, String agentShopId, String channel) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("amount", amount);
        params.addParam("agentShopId", agentShopId);
        if (channel != null && !channel.equals("")) params.addParam("channel", channel);
        String json = requestPost("/ShopAgent/CashBack", params);
        Log.i(TAG, "agentApply json:" + json);

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type);
    }

    /**
     * The password is hashed before sending. codeNo is the first four characters of requestCode,
     * e.g. 3f2a from 3f2a9c, so the SMS send that came before decides it.
     */
    @Override
    public BaseEntry<WithDrawDetailsInfo> applyWithdraw(String amount, String pwd, String code, String payChannel) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("amount", amount);
        params.addParam("password", HashUtils.hash(pwd));
        params.addParam("code", code);
        params.addParam("codeNo", requestCode.substring(0, 4));
        params.addParam("payChannel", payChannel);
        String json = requestPost("/Withdraw/Apply", params);
        Log.i(TAG, "apply json:" + json);

        Type type = new TypeToken<BaseEntry<WithDrawDetailsInfo>>() {
        }.getType();
        return (BaseEntry<WithDrawDetailsInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Lists agents and maps data onto a list of AgentInfo.
     */
    @Override
    public BaseEntry<ArrayList<AgentInfo>> getAgents() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/ShopAgent/GetAgents", params);
        Log.i(TAG, "getAgents json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<AgentInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<AgentInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * The only endpoint sent as GET: fields go in the query string, and signParams never runs, so
     * no token, data or version is added. smsSN sends back the whole current requestCode. It
     * declares no UnsupportedEncodingException because requestGet throws none.
     */
    public BaseEntry<String> IscheckVCode(String phoneNumber, String vCode) {
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNumber);
        params.addParam("smsCode", vCode);
        params.addParam("smsSN", requestCode + "");
        String json = requestGet("/User/Check", params);
        Log.i(TAG, "CheckVCode json:" + json);

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type);
    }

    /**
     * The date text is sent as lastUpgradeTime exactly as given; no formatting happens here.
     */
    public BaseEntry<DownloadFileList> getLatestFiles(String date) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("lastUpgradeTime", date);
        String json = requestPost("/StaticFileStatus/GetLatestFiles", params);
        Log.i(TAG, "GetLatestFiles json:" + json);


        Type type = new TypeToken<BaseEntry<DownloadFileList>>() {
        }.getType();
        return (BaseEntry<DownloadFileList>) new Gson().fromJson(json, type);
    }

    /**
     * Sends channel as given and maps data onto CommissionInfo.
     */
    public BaseEntry<CommissionInfo> getCommissionInfo(String channel) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("channel", channel);
        String json = requestPost("/Pay/CommissionInfo", params);
        Log.i(TAG, "getCommissionInfo json:" + json);

        Type type = new TypeToken<BaseEntry<CommissionInfo>>() {
        }.getType();
        return (BaseEntry<CommissionInfo>) new Gson().fromJson(json, type);
    }

    /**
     * smsSN sends back the current requestCode, so a sendVerifyCode call must come first. code +
     * "" leaves a string unchanged and turns null into the text null. sign is sent empty.
     */
    public BaseEntry<Token> userPhoneLogin(String phoneNo, String code) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("smsCode", code + "");
        params.addParam("smsSN", requestCode + "");
        params.addParam("sign", "");
        String json = requestPost("/User/LoginBySMS", params);
        Log.i(TAG, "UserPhoneLogin json:" + json);

        Type type = new TypeToken<BaseEntry<Token>>() {
        }.getType();
        return (BaseEntry<Token>) new Gson().fromJson(json, type);
    }

    /**
     * Formats date as GMT+08 clock text and parses that text back with DateUtil. The returned Date
     * carries the GMT+08 clock fields as DateUtil.parseDate reads them. For the same input
     * instant, the result doesn't depend on the device's time zone when formatting.
     */
    public Date formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return DateUtil.parseDate(sdf.format(date), "yyyy-MM-dd HH:mm:ss");

    }

    // Adds a timestamp derived from the stored server time and a signature over the phone number and that timestamp.
    private void signRequest(String phoneNum, RequestParams params) {

        // The stored server time is in seconds, hence the multiply by 1000 in the next line; for
        // example, 1000 seconds becomes a Date at 1000000 ms.
        Long reference = AppPreferences.getServerTime(WebApplication.getInstance());
        Date referenceDate = new Date(reference * 1000);
        // ts starts from the reference time and adds the gap between now and the reference, both
        // passed through formatDate first, plus WebApplication's time difference. Dividing by 1000
        // drops milliseconds, so ts is whole seconds as text.
        String ts = "" + (CommonUtils.addTime(referenceDate, CommonUtils.dateDiff(formatDate(new Date()), formatDate(referenceDate)) + WebApplication.getInstance().getTimeDiff()).getTime() / 1000);
        final List<String> alist = new ArrayList<>();
        // Each input is hashed and upper-cased, then the pair is sorted. The joined order
        // therefore depends only on the hash values, not on which input produced which.
        alist.add(HashUtils.hash(phoneNum).toUpperCase());
        alist.add(HashUtils.hash(ts).toUpperCase());
        Collections.sort(alist);
        String str = "";
        for (String s : alist) {
            str += s;
        }
        // The digest of the joined hashes is the signature. timestamp is sent in plain form beside
        // it so both values go out together.
        final String signature = HashUtils.digest(str);
        params.addParam("timestamp", ts);
        params.addParam("signature", signature);


    }

    /**
     * Starts an SMS flow. requestCode is replaced first, so smsSN here and every later check call
     * share the new value. signRequest adds timestamp and signature before requestPost; signParams
     * then encrypts the map, so with a complete token both also end up inside data. inviterCode is
     * added only when non-empty.
     */
    protected BaseEntry<String> sendSms(String phoneNo, int smsType, String sign, String inviterCode, String smsChannel) throws UnsupportedEncodingException {
        requestCode = UUID.randomUUID().toString().substring(0, 6);
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("smsType", smsType + "");
        params.addParam("smsSN", requestCode);
        params.addParam("sign", sign);
        params.addParam("smsChannel", smsChannel);
        if (inviterCode != null && !inviterCode.equals(""))
            params.addParam("inviterCode", inviterCode);

        signRequest(phoneNo, params);
        String json = requestPost("/SMS/SendSMS", params);
        Log.i(TAG, "getBaseVcode json:" + json);

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type);
    }

    /**
     * Same call as sendVerifyCode but passes an inviter code through to sendSms.
     */
    public BaseEntry<String> sendRegisterCode(String phoneNo, String inviterCode, String smsChannel) throws UnsupportedEncodingException {
        return sendSms(phoneNo, 9, "", inviterCode, smsChannel);
    }

    /**
     * Like login, but sends smsCode with smsSN set to the current requestCode, so sendRegisterCode
     * must come first. The OS string here is prefixed SDkVersion: and RomInfo:. inviterCode is
     * left out when null or empty. The password is hashed, and a failing getPackageInfo throws
     * NameNotFoundException.
     */
    @SuppressLint("MissingPermission")
    public BaseEntry<Token> registerByPhone(String phoneNo, String smsCode, String userName, String pwd, String inviteUserId, String inviteShopId, String inviterCode, Context context) throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("smsCode", smsCode);
        params.addParam("smsSN", requestCode + "");
        params.addParam("userName", userName);
        params.addParam("password", HashUtils.hash(pwd));
        params.addParam("inviteUserId", inviteUserId);
        params.addParam("inviteShopId", inviteShopId);
        params.addParam("terminal", "3");
        params.addParam("terminalModel", Build.MODEL);
        params.addParam("terminalManufactor", Build.MANUFACTURER);
        params.addParam("appVersion", CommonUtils.getPackageInfo(context).versionName);
        params.addParam("uuid", DeviceUtil.getUuid(context));

        params.addParam("osInfo", "SDkVersion:" + Build.VERSION.SDK_INT + "->RomInfo:" + SystemProps.getRomVersion());
        if (inviterCode != null && !inviterCode.equals(""))
            params.addParam("inviterCode", inviterCode);
        String json = requestPost("/User/Register", params);
        Log.i(TAG, "UserPhoneRegister json:" + json);

        Type type = new TypeToken<BaseEntry<Token>>() {
        }.getType();
        return (BaseEntry<Token>) new Gson().fromJson(json, type);
    }

    /**
     * Uses terminal 3 and a null appId, so getAppVersionInfo leaves out the appId field.
     */
    @Override
    public BaseEntry<AppVersion> getAppVersion(String version) throws UnsupportedEncodingException {
        return getAppVersionInfo(version, "3", null);
    }

    /**
     * terminal goes out under the field name termialType. appId is added only when non-empty.
     */
    @Override
    public BaseEntry<AppVersion> getAppVersionInfo(String version, String terminal, String appId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("termialType", terminal);
        params.addParam("version", version);
        if (appId != null && !appId.equals(""))
            params.addParam("appId", appId);
        String json = requestPost("/AppVersion/GetLatestByTermialType", params);
        Log.i(TAG, "getAppVersionInfo json:" + json);

        Type type = new TypeToken<BaseEntry<AppVersion>>() {
        }.getType();
        return (BaseEntry<AppVersion>) new Gson().fromJson(json, type);
    }

    public BaseEntry<OrderInfo> createOrderLegacy(String userId, String arriveType, String orderType, String payeeShopId, ArrayList<String> productPictures, String amount, String needDelivery, String consignee, String consigneePhone, String consigneeAddress, String payChannelId, String commissionScheme, String goods) {
        return createOrderLegacy(userId, arriveType, orderType, payeeShopId, productPictures, amount, needDelivery, consignee, consigneePhone, consigneeAddress, payChannelId, commissionScheme, goods);
    }

    /**
     * UserId is written with a capital U. signParams matches user-id keys case-insensitively, so
     * it keeps this value instead of the token's. arriveType and cardGuid are left out when null
     * or empty. from is left out only when null. productPictures becomes a JSON array when
     * non-null. payChannelId and goods are left out when empty but must not be null, since equals
     * is called on them.
     */
    @Override
    public BaseEntry<OrderInfo> createOrder(String userId, String arriveType, String orderType, String payeeShopId, String product, ArrayList<String> productPictures, String amount, String needDelivery, String consignee, String consigneePhone, String consigneeAddress, String payChannelId, String commissionScheme, String goods, String from, String cardGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("UserId", userId);
        if (arriveType != null && !arriveType.equals(""))
            params.addParam("ArriveType", arriveType);
        params.addParam("OrderType", orderType);
        params.addParam("PayeeShopId", payeeShopId);
        params.addParam("Product", product);
        if (productPictures != null)
            params.addParam("ProductPictures", new Gson().toJson(productPictures));
        params.addParam("Amount", amount);
        params.addParam("NeedDelivery", needDelivery);
        params.addParam("Consignee", consignee);
        params.addParam("ConsigneePhone", consigneePhone);
        params.addParam("ConsigneeAddress", consigneeAddress);
        params.addParam("commissionScheme", commissionScheme);
        if (cardGuid != null && !cardGuid.equals("")) {
            params.addParam("cardGuid", cardGuid);
        }
        if (from != null) {
            params.addParam("From", from);
        }
        if (!payChannelId.equals("")) params.addParam("PayChannelId", payChannelId);
        if (!goods.equals("")) params.addParam("goods", goods);
        String json = requestPost("/Order/Create", params);
        Log.i(TAG, "createOrder json:" + json);

        Type type = new TypeToken<BaseEntry<OrderInfo>>() {
        }.getType();
        return (BaseEntry<OrderInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Passes a null merchantNo on to unifiedPayWithCvv.
     */
    public BaseEntry unifiedPay(String payNo, String shopId, String cardId, String idCode, String expiryDate, String cvv2, String password) throws UnsupportedEncodingException {

        return unifiedPayWithCvv(payNo, shopId, cardId, idCode, expiryDate, cvv2, password, null);
    }

    /**
     * Passes null mcc and city on to unifiedPayFull.
     */
    public BaseEntry unifiedPayWithCvv(String payNo, String shopId, String cardId, String idCode, String expiryDate, String cvv2, String password, String merchantNo) throws UnsupportedEncodingException {
        return unifiedPayFull(payNo, shopId, cardId, idCode, expiryDate, cvv2, password, merchantNo, null, null);
    }

    /**
     * idFlow is the first four characters of requestCode. mcc, city and merchantNo (sent as
     * merchantno) are left out when null or empty. password, expiryDate and cvv2 must be non-null
     * and are left out when empty; a non-empty password is hashed and sent as md5Pwd.
     */
    public BaseEntry unifiedPayFull(String payNo, String shopId, String cardId, String idCode, String expiryDate, String cvv2, String password, String merchantNo, String mcc, String city) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("payNo", payNo);
        params.addParam("shopId", shopId);
        params.addParam("cardId", cardId);
        params.addParam("idFlow", requestCode.substring(0, 4) + "");
        params.addParam("idCode", idCode);
        if (mcc != null && !mcc.equals(""))
            params.addParam("mcc", mcc);
        if (city != null && !city.equals(""))
            params.addParam("city", city);
        if (merchantNo != null && !merchantNo.equals(""))
            params.addParam("merchantno", merchantNo);
        if (!password.equals("")) params.addParam("md5Pwd", HashUtils.hash(password));
        if (!expiryDate.equals("")) params.addParam("expiryDate", expiryDate);
        if (!cvv2.equals("")) params.addParam("cvv2", cvv2);

        String json = requestPost("/PayV2/UnifiedPay", params);
        Log.i(TAG, "UnifiedPay json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * First link of a chain of overloads, each adding trailing nulls: appPay passes a null ucId to
     * appPayWithMcc, which passes a null merchantNo to appPayWithCity, which passes null mcc and
     * city to unifiedOrderPay.
     */
    @Override
    public BaseEntry<AppPayInfo> appPay(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode) throws UnsupportedEncodingException {

        return appPayWithMcc(orderId, shopId, sceneType, channel, cardId, expiryDate, cvv2, authCode, null);
    }

    /**
     * Passes a null merchantNo on to appPayWithCity.
     */
    public BaseEntry<AppPayInfo> appPayWithMcc(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode, String ucId) throws UnsupportedEncodingException {

        return appPayWithCity(orderId, shopId, sceneType, channel, cardId, expiryDate, cvv2, authCode, ucId, null);
    }

    /**
     * Passes null mcc and city on to unifiedOrderPay.
     */
    public BaseEntry<AppPayInfo> appPayWithCity(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode, String ucId, String merchantNo) throws UnsupportedEncodingException {

        return unifiedOrderPay(orderId, shopId, sceneType, channel, cardId, expiryDate, cvv2, authCode, ucId, merchantNo, null, null);
    }

    /**
     * authCode is added as given; doPost drops it only when null. city, mcc, merchantNo and ucId
     * are optional and left out when null or empty. expiryDate, cvv2, channel and cardId must be
     * non-null and are left out when empty.
     */
    public BaseEntry<AppPayInfo> unifiedOrderPay(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode, String ucId, String merchantNo, String mcc, String city) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);
        params.addParam("authCode", authCode);
        if (city != null && !city.equals(""))
            params.addParam("city", city);
        if (mcc != null && !mcc.equals(""))
            params.addParam("mcc", mcc);
        if (merchantNo != null && !merchantNo.equals(""))
            params.addParam("merchantno", merchantNo);
        if (ucId != null && !ucId.equals(""))
            params.addParam("ucId", ucId);
        if (!expiryDate.equals("")) params.addParam("expiryDate", expiryDate);
        if (!cvv2.equals("")) params.addParam("cvv2", cvv2);
        if (!channel.equals("")) params.addParam("channel", channel);
        if (!cardId.equals("")) params.addParam("cardId", cardId);
        String json = requestPost("/PayV2/UnifiedOrder", params);
        Log.i(TAG, "UnifiedOrder json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Same endpoint as getOrderDetails, but the data is mapped onto OrderInfo instead of
     * OrderDetailInfo.
     */
    @Override
    public BaseEntry<OrderInfo> getOrderDetail(String orderId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        String json = requestPost("/Order/Detail", params);
        Log.i(TAG, "getOrderDetailInfo json:" + json);

        Type type = new TypeToken<BaseEntry<OrderInfo>>() {
        }.getType();
        return (BaseEntry<OrderInfo>) new Gson().fromJson(json, type);
    }

    /**
     * An empty nickName or avatar leaves that field out, so only the other one is changed. Neither
     * may be null, since equals is called on both.
     */
    public BaseEntry editUserInfo(String nickName, String avatar) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (!nickName.equals("")) params.addParam("userName", nickName);
        if (!avatar.equals("")) params.addParam("avatar", avatar);
        String json = requestPost("/User/Edit", params);
        Log.i(TAG, "editUserInfo json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * The data field is read as an Integer; only auth fields are sent.
     */
    @Override
    public BaseEntry<Integer> getBarcodePayStatus() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/PayChannel/BarcodePayStatus", params);
        Log.i(TAG, "getBarcodePayStatus json:" + json);

        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();
        return (BaseEntry<Integer>) new Gson().fromJson(json, type);
    }

    /**
     * Parsed as a raw BaseEntry and cast to BaseEntry<Void>, since no data is expected.
     */
    public BaseEntry<Void> Logout2() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/User/LoginOut", params);
        Log.i(TAG, "logout json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry<Void>) new Gson().fromJson(json, type);
    }

    /**
     * Sends the trade number and shop id as given and parses the reply as a raw BaseEntry.
     */
    public BaseEntry resendPayCode(String tradeNum, String shopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("tradeNum", tradeNum);
        params.addParam("shopId", shopId);
        String json = requestPost("/Pay/ResendPayCode", params);
        Log.i(TAG, "resendPayCode json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * price is a long turned into text, e.g. 1999 becomes "1999". The image names are a JSON
     * array, and the description goes out under the field name context. addNewProduct posts to the
     * same endpoint with content instead.
     */
    public BaseEntry<Product> addProduct(String productName, ArrayList<String> imageLinkNames, long price, String content) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("proName", productName);
        params.addParam("imgList", new Gson().toJson(imageLinkNames));
        params.addParam("price", price + "");
        params.addParam("context", content);
        String json = requestPost("/Product/Add", params);
        Log.i(TAG, "addProduct json:" + json);

        Type type = new TypeToken<BaseEntry<Product>>() {
        }.getType();
        return (BaseEntry<Product>) new Gson().fromJson(json, type);
    }

    // 发送授权三方代仆签署授权书
    public BaseEntry sendPowerOfAttorney(String email) throws UnsupportedEncodingException {
        // Sends only the email; the reply is parsed as a raw BaseEntry.
        RequestParams params = new RequestParams();
        params.addParam("email", email);
        String json = requestPost("/BusinessCredentials/SendPowerOfAttorneyTemplate", params);
        Log.i(TAG, "SendPowerOfAttorneyTemplate json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * agentCode goes out as idNumber and agentName as name, the same field names checkIdCard uses
     * on its own endpoint.
     */
    public BaseEntry isIdentityBound(String agentName, String agentCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("idNumber", agentCode);
        params.addParam("name", agentName);
        String json = requestPost("/BankCard/IsIdentityBound", params);
        Log.i(TAG, "isIdentityBound json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Same two fields as isIdentityBound, sent to the card-check endpoint.
     */
    public BaseEntry checkIdCard(String name, String idNumber) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("idNumber", idNumber);
        params.addParam("name", name);
        String json = requestPost("/BankCard/CheckIdCard", params);
        Log.i(TAG, "checkIdCard json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * expiryDate, cvv2 and cardId must be non-null and are left out when empty; orderId, shopId
     * and sceneType are always added.
     */
    public BaseEntry<AppPayInfo> promotionPay(String orderId, String shopId, String sceneType, String cardId, String expiryDate, String cvv2) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);

        if (!expiryDate.equals("")) params.addParam("expiryDate", expiryDate);
        if (!cvv2.equals("")) params.addParam("cvv2", cvv2);
        if (!cardId.equals("")) params.addParam("cardId", cardId);
        String json = requestPost("/Pay/PromotionPayV2", params);
        Log.i(TAG, "PromotionPayV2 json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * orderType is fixed at 4 and appId at 2. payChannels is sent as text under payType.
     */
    @Override
    public BaseEntry<AppPayInfo> appPayV2(String orderId, int payChannels) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("orderType", "4");
        params.addParam("payType", payChannels + "");
        params.addParam("appId", "2");
        String json = requestPost("/PayV2/AppPay", params);
        Log.i(TAG, "appPayV2 json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Delegates to cashBack with type 2.
     */
    @Override
    public BaseEntry cashBackDefault(String amount) throws UnsupportedEncodingException {
        return cashBack(amount, 2);
    }

    /**
     * The local TypeToken is named type1 because the parameter already uses the name type.
     */
    public BaseEntry cashBack(String amount, int type) throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();
        params.addParam("amount", amount);
        params.addParam("type", type + "");
        String json = requestPost("/profit/CashBack", params);
        Log.i(TAG, "cashBack json:" + json);

        Type type1 = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type1);
    }

    /**
     * Sends channel and maps data onto ChannelLimitInfo.
     */
    @Override
    public BaseEntry<ChannelLimitInfo> getChannelLimit(String channel) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("channel", channel);
        String json = requestPost("/withdraw/limit", params);
        Log.i(TAG, "getChannelLimitInfo json:" + json);

        Type type1 = new TypeToken<BaseEntry<ChannelLimitInfo>>() {
        }.getType();
        return (BaseEntry<ChannelLimitInfo>) new Gson().fromJson(json, type1);
    }

    /**
     * An empty areaCode leaves out parentCode, so the request carries only auth fields. A null
     * areaCode isn't accepted, since equals is called on it.
     */
    @Override
    public BaseEntry<ArrayList<ServerCityAreas>> getCityAreas(String areaCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (!areaCode.equals("")) params.addParam("parentCode", areaCode);
        String json = requestPost("/Area/GetChildsByAreaCode", params);
        Log.i(TAG, "getCityAreas json:" + json);

        Type type1 = new TypeToken<BaseEntry<ArrayList<ServerCityAreas>>>() {
        }.getType();
        return (BaseEntry<ArrayList<ServerCityAreas>>) new Gson().fromJson(json, type1);
    }

    /**
     * Returns null without any request when credentialsinfo is null. Each URL is sent only when
     * non-null and non-empty, so a partial upload leaves the server's other fields untouched by
     * this request. The corporate flag is sent under isCorporate.
     */
    public BaseEntry uploadCredentials(String bankid, CredentialsInfo credentialsinfo) throws UnsupportedEncodingException {

        if (credentialsinfo == null) return null;
        RequestParams params = new RequestParams();
        params.addParam("bankid", bankid);
        if (credentialsinfo.getIdcardfronturl() != null && !credentialsinfo.getIdcardfronturl().equals("")) {
            params.addParam("idcardfronturl", credentialsinfo.getIdcardfronturl());
        }
        if (credentialsinfo.getIdcardbackurl() != null && !credentialsinfo.getIdcardbackurl().equals("")) {
            params.addParam("idcardbackurl", credentialsinfo.getIdcardbackurl());
        }
        if (credentialsinfo.getPersonphotourl() != null && !credentialsinfo.getPersonphotourl().equals("")) {
            params.addParam("personphotourl", credentialsinfo.getPersonphotourl());
        }
        if (credentialsinfo.getBankcardfronturl() != null && !credentialsinfo.getBankcardfronturl().equals("")) {
            params.addParam("bankcardfronturl", credentialsinfo.getBankcardfronturl());
        }
        if (credentialsinfo.getBusinesslicenseurl() != null && !credentialsinfo.getBusinesslicenseurl().equals("")) {
            params.addParam("businesslicenseurl", credentialsinfo.getBusinesslicenseurl());
        }
        if (credentialsinfo.getCorporateidcardbackurl() != null && !credentialsinfo.getCorporateidcardbackurl().equals("")) {
            params.addParam("corporateidcardbackurl", credentialsinfo.getCorporateidcardbackurl());
        }
        if (credentialsinfo.getCorporateidcardfronturl() != null && !credentialsinfo.getCorporateidcardfronturl().equals("")) {
            params.addParam("corporateidcardfronturl", credentialsinfo.getCorporateidcardfronturl());
        }
        if (credentialsinfo.getCorporatepersonauthurl() != null && !credentialsinfo.getCorporatepersonauthurl().equals("")) {
            params.addParam("corporatepersonauthurl", credentialsinfo.getCorporatepersonauthurl());
        }
        if (credentialsinfo.getSignboardurl() != null && !credentialsinfo.getSignboardurl().equals("")) {
            params.addParam("signboardurl", credentialsinfo.getSignboardurl());
        }
        if (credentialsinfo.getShopurl() != null && !credentialsinfo.getShopurl().equals("")) {
            params.addParam("shopurl", credentialsinfo.getShopurl());
        }
        if (credentialsinfo.getIscorporate() != null && !credentialsinfo.getIscorporate().equals("")) {
            params.addParam("isCorporate", credentialsinfo.getIscorporate());
        }
        String json = requestPost("/Credentials/UploadCredentials", params);
        Log.i(TAG, "uploadCredentials:" + json);

        Type type1 = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type1);
    }

    /**
     * Submits the credentials for the given bank id to the audit endpoint; applyBusinessAudit and
     * applyPersonAudit differ only in path.
     */
    public BaseEntry applyCredentialsAudit(String bankid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankid", bankid);
        String json = requestPost("/Credentials/ApplyToAudit", params);
        Log.i(TAG, "applyToAudit:" + json);

        Type type1 = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type1);
    }

    /**
     * Same field as applyCredentialsAudit, sent to the business credentials endpoint.
     */
    public BaseEntry applyBusinessAudit(String bankid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankid", bankid);
        String json = requestPost("/BusinessCredentials/ApplyToAudit", params);
        Log.i(TAG, "applyToAuditBusiness:" + json);

        Type type1 = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type1);
    }

    /**
     * Same field as applyCredentialsAudit, sent to the bank-card review endpoint.
     */
    public BaseEntry applyPersonAudit(String bankid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankid", bankid);
        String json = requestPost("/BankCard/CredentialsReviewApplication", params);
        Log.i(TAG, "applyToAuditPerson:" + json);

        Type type1 = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type1);
    }

    /**
     * Reads back what uploadCredentials stored, mapped onto CredentialsInfo.
     */
    public BaseEntry<CredentialsInfo> getCredentials(String bankid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankid", bankid);
        String json = requestPost("/Credentials/GetCredentials", params);
        Log.i(TAG, "getCredentials:" + json);

        Type type1 = new TypeToken<BaseEntry<CredentialsInfo>>() {
        }.getType();
        return (BaseEntry<CredentialsInfo>) new Gson().fromJson(json, type1);
    }

    /**
     * Lists withdraw channels; only auth fields are sent.
     */
    @Override
    public BaseEntry<ArrayList<WithdrawChannelInfo>> getWithdrawChannels() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/Withdraw/GetWithdrawChannels", params);
        Log.i(TAG, "getWithdrawChannels:" + json);

        Type type1 = new TypeToken<BaseEntry<ArrayList<WithdrawChannelInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<WithdrawChannelInfo>>) new Gson().fromJson(json, type1);
    }

    /**
     * Lists ad templates as a List, which Gson builds as an ArrayList.
     */
    @Override
    public BaseEntry<List<AdTemplateInfo>> getAdTemplates() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/ad/getAdTemplates", params);
        Log.i(TAG, "getAdTemplates:" + json);

        Type type1 = new TypeToken<BaseEntry<List<AdTemplateInfo>>>() {
        }.getType();
        return (BaseEntry<List<AdTemplateInfo>>) new Gson().fromJson(json, type1);
    }

    /**
     * useHistory is always sent as false.
     */
    @Override
    public BaseEntry<String> getAdUrl(String adId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("adId", adId);
        params.addParam("useHistory", "false");
        String json = requestPost("/ad/GetAdUrl", params);
        Log.i(TAG, "GetAdUrl:" + json);

        Type type1 = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type1);
    }

    /**
     * Replaces requestCode like sendSms does but skips signRequest, so no timestamp or signature
     * is sent. modifyPassword later sends this code back as idFlow.
     */
    @Override
    public BaseEntry sendModifyPwdCode(String phoneNo, String smsChannel) throws UnsupportedEncodingException {
        requestCode = UUID.randomUUID().toString().substring(0, 6);
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("smsSN", requestCode + "");
        params.addParam("smsChannel", smsChannel);
        String json = requestPost("/sms/SendModifySybPwdCode", params);
        Log.i(TAG, "sendModifySybPwdCode:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * smsSN sends back the requestCode from the last send, so a send must come first.
     */
    @Override
    public BaseEntry checkVerifyCode(String phoneNo, String smscode, String smstype) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("smsSN", requestCode + "");
        params.addParam("verifyCode", smscode);
        params.addParam("smsType", smstype);
        String json = requestPost("/sms/CheckVerifyCode", params);
        Log.i(TAG, "checkVerifyCode:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * idFlow carries the whole six-character requestCode, unlike the four-character codeNo in
     * applyWithdraw. The new password is hashed before sending, and the log masks it.
     */
    public BaseEntry modifyPassword(String phoneNo, String newPwd, String codeNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("mobile", phoneNo);
        params.addParam("password", HashUtils.hash(newPwd));
        params.addParam("idCode", codeNo);
        params.addParam("idFlow", requestCode);
        Log.i(TAG, "modifyPassword:" + phoneNo);
        Log.i(TAG, "modifyPassword:******");
        Log.i(TAG, "modifyPassword:" + codeNo);
        Log.i(TAG, "modifyPassword:" + requestCode);
        String json = requestPost("/Syb/ModifyPassword", params);
        Log.i(TAG, "modifyPassword:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Image lists are sent as JSON arrays. price is left out when null, empty or "0", so a zero
     * price is simply not sent. The description comes from getContext and goes out as content.
     */
    @Override
    public BaseEntry<ProductInfo> addNewProduct(AddProductParams params) throws UnsupportedEncodingException {

        RequestParams requestParams = new RequestParams();

        String json1 = new Gson().toJson(params.getImgList());
        String json2 = new Gson().toJson(params.getCoverImgs());
        requestParams.addParam("proName", params.getProName());
        requestParams.addParam("coverImgs", json2);
        requestParams.addParam("imgList", json1);

        if (params.getPrice() != null && !params.getPrice().equals("0") && !params.getPrice().equals("")) {
            requestParams.addParam("price", params.getPrice());
        }
        requestParams.addParam("content", params.getContext());
        requestParams.addParam("status", params.getStatus());
        String json = requestPost("/Product/Add", requestParams);
        Log.i(TAG, "addNewProduct:" + json);

        Type type = new TypeToken<BaseEntry<ProductInfo>>() {
        }.getType();
        return (BaseEntry<ProductInfo>) new Gson().fromJson(json, type);
    }

    /**
     * status, pageIndex and pageSize are turned into text with + "", so every field is sent even
     * when zero.
     */
    public BaseEntry<List<ProductInfo>> getProductList(GetProductListParams params) throws UnsupportedEncodingException {

        RequestParams requestParams = new RequestParams();
        requestParams.addParam("status", params.getStatus() + "");
        requestParams.addParam("pageIndex", params.getPageIndex() + "");
        requestParams.addParam("pageSize", params.getPageSize() + "");

        String json = requestPost("/Product/GetList", requestParams);
        Log.i(TAG, "productList:" + json);

        Type type = new TypeToken<BaseEntry<List<ProductInfo>>>() {
        }.getType();
        return (BaseEntry<List<ProductInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * Unlike addNewProduct, a null or empty price is sent as "0", and a "0" price is sent as is,
     * so the server always gets a price.
     */
    @Override
    public BaseEntry<ProductInfo> updateProduct(UpdateProductParams params) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();

        String json1 = new Gson().toJson(params.getImgList());
        String json2 = new Gson().toJson(params.getCoverImgs());
        requestParams.addParam("proGuid", params.getProGuid());
        requestParams.addParam("proName", params.getProName());
        requestParams.addParam("coverImgs", json2);
        requestParams.addParam("imgList", json1);
        if (params.getPrice() != null && !params.getPrice().equals(""))
            requestParams.addParam("price", params.getPrice());
        else
            requestParams.addParam("price", "0");

        requestParams.addParam("content", params.getContext());
        requestParams.addParam("status", params.getStatus());
        String json = requestPost("/Product/Update", requestParams);
        Log.i(TAG, "addNewProduct:" + json);

        Type type = new TypeToken<BaseEntry<ProductInfo>>() {
        }.getType();
        return (BaseEntry<ProductInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Deletes one product by its guid.
     */
    public BaseEntry deleteProduct(String proGuid) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("proGuid", proGuid);
        String json = requestPost("/Product/Delete", requestParams);
        Log.i(TAG, "deleteProduct:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * The guids go out as one JSON array text; a null list becomes the text null via Gson.
     */
    public BaseEntry deleteProductsBatch(ArrayList<String> proGuids) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("proGuids", new Gson().toJson(proGuids));
        String json = requestPost("/Product/Delete4Many", requestParams);
        Log.i(TAG, "deleteProductBatch:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Reads the withdraw card as CheckCardInfo; only auth fields are sent.
     */
    @Override
    public BaseEntry<CheckCardInfo> getWithdrawCard() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/bankcard/GetWithdrawCard", params);
        Log.i(TAG, "getWithdrawCard:" + json);

        Type type = new TypeToken<BaseEntry<CheckCardInfo>>() {
        }.getType();
        return (BaseEntry<CheckCardInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Sets one product's status; updateProductStatusBatch does the same for a JSON array of guids.
     */
    public BaseEntry updateProductStatus(String proGuid, String status) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("proGuid", proGuid);
        requestParams.addParam("status", status);
        String json = requestPost("/Product/UpdateStatus", requestParams);
        Log.i(TAG, "updateProductStatus:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Same status for every guid in the array.
     */
    public BaseEntry updateProductStatusBatch(ArrayList<String> proGuids, String status) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("proGuids", new Gson().toJson(proGuids));
        requestParams.addParam("status", status);
        String json = requestPost("/Product/UpdateStatus4Many", requestParams);
        Log.i(TAG, "updateProductStatusBatch:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Fetches one product by guid as ProductInfo.
     */
    public BaseEntry<ProductInfo> getProductDetail(String proGuid) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("proGuid", proGuid);
        String json = requestPost("/Product/GetDetail", requestParams);
        Log.i(TAG, "getProductDetails:" + json);

        Type type = new TypeToken<BaseEntry<ProductInfo>>() {
        }.getType();
        return (BaseEntry<ProductInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Declared as a raw BaseEntry, but the data is parsed as a list of EmployeeListItemInfo.
     */
    public BaseEntry getEmployeeList() throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();

        String json = requestPost("/User/EmployeeList", params);
        Log.i(TAG, "getEmployeeList: " + json);

        Type type = new TypeToken<BaseEntry<List<EmployeeListItemInfo>>>() {
        }.getType();
        return (BaseEntry<List<EmployeeListItemInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * orderType is always the JSON array of 1, 2 and 6, and deliveryStatus is fixed at -1. shopId
     * comes from the logged-in user, so a user must be set first. Each filter (dates, split pay,
     * pay status, finished, user) is added only when non-null.
     */
    public BaseEntry<List<OrderItemInfo>> getOrderList(GetOrderListParameter parameter) throws UnsupportedEncodingException {

        String[] orderTypes = new String[]{"1", "2", "6"};
        RequestParams params = new RequestParams();
        params.addParam("shopId", WebApplication.getInstance().getUserInfo().getShopId() + "");
        params.addParam("deliveryStatus", "-1");
        params.addParam("orderType", new Gson().toJson(orderTypes));
        params.addParam("pageSize", "" + parameter.getPageSize());
        params.addParam("pageIndex", "" + parameter.getPageIndex());
        if (parameter.getStartDate() != null)
            params.addParam("startDate", parameter.getStartDate() + "");
        if (parameter.getEndDate() != null)
            params.addParam("endDate", parameter.getEndDate() + "");
        if (parameter.getIsSplitPay() != null)
            params.addParam("isSplitPay", parameter.getIsSplitPay() + "");
        if (parameter.getPayStatus() != null)
            params.addParam("payStatus", parameter.getPayStatus() + "");
        if (parameter.getFinished() != null)
            params.addParam("finished", parameter.getFinished() + "");
        if (parameter.getUserId() != null)
            params.addParam("userId", parameter.getUserId() + "");

        String json = requestPost("/Order/OrderList", params);
        Log.i(TAG, "getOrderList: " + json);

        Type type = new TypeToken<BaseEntry<List<OrderItemInfo>>>() {
        }.getType();
        return (BaseEntry<List<OrderItemInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * The type token asks for a List, which Gson builds as an ArrayList, matching the declared
     * return through a raw cast. type and istx are sent as text even when null, since + "" turns
     * null into "null".
     */
    @Override
    public BaseEntry<ArrayList<CombOrderItemInfo>> getCombiningList(GetOrderListParameter parameter) throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();

        params.addParam("type", "" + parameter.getType());
        params.addParam("istx", "" + parameter.getIsTx());
        params.addParam("pageSize", "" + parameter.getPageSize());
        params.addParam("pageIndex", "" + parameter.getPageIndex());

        String json = requestPost("/Order/CombiningList", params);
        Log.i(TAG, "combiningList: " + json);

        Type type = new TypeToken<BaseEntry<List<CombOrderItemInfo>>>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * merchantNo is sent under the field name shopId.
     */
    public BaseEntry<StatisticByDayInfo> getStatisticByDay(String merchantNo, String date) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopId", merchantNo);
        params.addParam("date", date);

        String json = requestPost("/Order/StatisticByDay", params);
        Log.i(TAG, "getStatisticByDay: " + merchantNo + "->" + date);
        Log.i(TAG, "getStatisticByDay: " + json);

        Type type = new TypeToken<BaseEntry<StatisticByDayInfo>>() {
        }.getType();
        return (BaseEntry<StatisticByDayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Unlike the others, this logs nothing; the reply is parsed as a raw BaseEntry.
     */
    public BaseEntry setShopName(String userInput) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopName", userInput);
        String json = requestPost("/shop/SetShopName", params);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Same endpoint as getOrderDetail, parsed as OrderDetailInfo.
     */
    @Override
    public BaseEntry<OrderDetailInfo> getOrderDetails(String orderGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderGuid);
        String json = requestPost("/Order/Detail", params);
        Log.i(TAG, "getOrderDetails: " + json);

        Type type = new TypeToken<BaseEntry<OrderDetailInfo>>() {
        }.getType();
        return (BaseEntry<OrderDetailInfo>) new Gson().fromJson(json, type);
    }

    /**
     * combId is sent as orderId, and a non-empty istx as type.
     */
    public BaseEntry<OrderCombDetailInfo> getOrderCombDetails(String combId, String istx) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", combId);
        if (istx != null && !istx.equals("")) params.addParam("type", istx);
        String json = requestPost("/Order/CombiningDetail", params);
        Log.i(TAG, "getOrderCombDetails: " + json);

        Type type = new TypeToken<BaseEntry<OrderCombDetailInfo>>() {
        }.getType();
        return (BaseEntry<OrderCombDetailInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Each filter is left out only when null; an empty string is still sent.
     */
    @Override
    public BaseEntry<List<OrderBillsInfo>> getOrderBills(String orderId, String payChannel, String sceneType, String status) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        if (payChannel != null)
            params.addParam("payChannel", payChannel);

        if (sceneType != null)
            params.addParam("sceneType", sceneType);
        if (status != null)
            params.addParam("status", status);
        String json = requestPost("/Pay/Bills", params);
        Log.i(TAG, "getOrderBills: " + json);

        Type type = new TypeToken<BaseEntry<List<OrderBillsInfo>>>() {
        }.getType();
        return (BaseEntry<List<OrderBillsInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * The list order is the order sent, as a JSON array under sortedProGuids.
     */
    public BaseEntry sortProducts(ArrayList<String> proGuids) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("sortedProGuids", new Gson().toJson(proGuids));
        String json = requestPost("/Product/Sort", requestParams);
        Log.i(TAG, "sortProducts: " + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * A flowType of 0 leaves out the filter; any other value is sent under flowTypes.
     */
    @Override
    public BaseEntry<ArrayList<PaymentFlowListItem>> getPaymentsFlowList(GetFlowsListParameter parameter) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("pageIndex", parameter.getPageIndex() + "");
        params.addParam("pageSize", parameter.getPageSize() + "");
        if (parameter.getFlowType() != 0)
            params.addParam("flowTypes", parameter.getFlowType() + "");

        String json = requestPost("/Order/GetPaymentsFlowList", params);
        Log.i(TAG, "getPaymentsFlowList: " + json);

        Type type = new TypeToken<BaseEntry<ArrayList<PaymentFlowListItem>>>() {
        }.getType();
        return (BaseEntry<ArrayList<PaymentFlowListItem>>) new Gson().fromJson(json, type);
    }

    /**
     * Fetches one flow by number as PaymentsFlowDetailInfo.
     */
    @Override
    public BaseEntry<PaymentsFlowDetailInfo> getPaymentsFlow(String flowNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("flowNo", flowNo);

        String json = requestPost("/Order/GetPaymentsFlow", params);
        Log.i(TAG, "getPaymentsFlow: " + json);
        Type type = new TypeToken<BaseEntry<PaymentsFlowDetailInfo>>() {
        }.getType();
        return (BaseEntry<PaymentsFlowDetailInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Same required fields as unifiedOrderPay without its optional extras, posted to /Pay/AppPay.
     * expiryDate, cvv2, channel and cardId must be non-null and are left out when empty.
     */
    public BaseEntry<AppPayInfo> appPayFull(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);
        params.addParam("authCode", authCode);
        if (!expiryDate.equals("")) params.addParam("expiryDate", expiryDate);
        if (!cvv2.equals("")) params.addParam("cvv2", cvv2);
        if (!channel.equals("")) params.addParam("channel", channel);
        if (!cardId.equals("")) params.addParam("cardId", cardId);
        String json = requestPost("/Pay/AppPay", params);
        Log.i(TAG, "appPay json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Sends shopId, channelCode and tradeNum as given.
     */
    public BaseEntry sendUnifiedCode(String shopId, String channelCode, String tradeNum) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopId", shopId);
        params.addParam("channelCode", channelCode);
        params.addParam("tradeNum", tradeNum);
        String json = requestPost("/PayV2/UnifiedCode", params);
        Log.i(TAG, "sendUnifiedCode json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Sends only the order id; the reply is mapped onto AppPayInfo.
     */
    @Override
    public BaseEntry<AppPayInfo> upgradeOrderPay(String orderId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        String json = requestPost("/payv2/UpgradeOrderPay", params);
        Log.i(TAG, "AlipayUpgradeOrderPay json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Sends only auth fields; the log label reads setMerchantType.
     */
    public BaseEntry openStore() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/Shop/openStore", params);
        Log.i(TAG, "setMerchantType json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Logs the order id and type before posting, then maps the reply onto AppPayInfo.
     */
    @Override
    public BaseEntry<AppPayInfo> alipayPay(String orderId, String orderType) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("orderType", orderType);
        Log.i(TAG, "alipay postjson:" + orderId + "|" + orderType);
        String json = requestPost("/PayV2/Alipay", params);
        Log.i(TAG, "alipay json:" + json);

        Type type = new TypeToken<BaseEntry<AppPayInfo>>() {
        }.getType();
        return (BaseEntry<AppPayInfo>) new Gson().fromJson(json, type);
    }

    /**
     * The area name goes out as district and its id as districtCode.
     */
    public BaseEntry setShopArea(String area, String areaID) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        params.addParam("district", area);
        params.addParam("districtCode", areaID);
        String json = requestPost("/Shop/SetShopArea", params);
        Log.i(TAG, "setShopArea json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);

    }

    /**
     * payNo is sent as orderId. uris go out as a JSON array, and a null list becomes the text
     * null.
     */
    @Override
    public BaseEntry editLogistics(String payNo, String logisticsNumber, ArrayList<String> uris) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        params.addParam("orderId", payNo);
        params.addParam("logistics", logisticsNumber);
        params.addParam("pictures", new Gson().toJson(uris));
        String json = requestPost("/Order/EditLogistics", params);
        Log.i(TAG, "setShopArea json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);

    }

    /**
     * Category 2, first page, 20 items, via getAcList.
     */
    public BaseEntry<ArrayList<AcInfo>> getHomeActivities() throws UnsupportedEncodingException {

        return getAcList("2", "1", "20");
    }

    /**
     * Category 1, first page, 20 items.
     */
    public BaseEntry<ArrayList<AcInfo>> getFeaturedActivities() throws UnsupportedEncodingException {
        return getAcList("1", "1", "20");
    }

    /**
     * Category 7, first page, 20 items.
     */
    public BaseEntry<ArrayList<AcInfo>> getSevenActivities() throws UnsupportedEncodingException {
        return getAcList("7", "1", "20");
    }

    /**
     * Lists banks as CreditcardBankInfo; only auth fields are sent.
     */
    public BaseEntry<ArrayList<CreditcardBankInfo>> getCreditcardBanks() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/creditcard/bank", params);
        Log.i(TAG, "getCreditcardBank json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<CreditcardBankInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<CreditcardBankInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * phone goes out as mobile and id as idcard.
     */
    public BaseEntry<CardAccessInfo> getCardAccessInfo(String name, String phone, String id, String stationChannelId) throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();
        params.addParam("name", name);
        params.addParam("mobile", phone);
        params.addParam("idcard", id);
        params.addParam("stationChannelId", stationChannelId);
        String json = requestPost("/creditcard/cardaccess", params);
        Log.i(TAG, "cardAccessInfo json:" + json);

        Type type = new TypeToken<BaseEntry<CardAccessInfo>>() {
        }.getType();
        return (BaseEntry<CardAccessInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Reads share data as ShareInfo; only auth fields are sent.
     */
    public BaseEntry<ShareInfo> getCreditcardShare() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/creditcard/share", params);
        Log.i(TAG, "creditcardShare json:" + json);

        Type type = new TypeToken<BaseEntry<ShareInfo>>() {
        }.getType();
        return (BaseEntry<ShareInfo>) new Gson().fromJson(json, type);
    }

    /**
     * All three values are passed through as text; the three activity shortcuts above supply them.
     */
    @Override
    public BaseEntry<ArrayList<AcInfo>> getAcList(String category, String pageIndex, String pageSize) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("category", category);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);
        String json = requestPost("/Activity/GetList", params);
        Log.i(TAG, "getAcList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<AcInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<AcInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * Reads the POS credentials status as PosCredentialsInfo.
     */
    public BaseEntry<PosCredentialsInfo> getPosCredentialsStatus() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/AllinpayPOS/GetCredentialsStatus", params);
        Log.i(TAG, "getPosCredentialsInfo json:" + json);

        Type type = new TypeToken<BaseEntry<PosCredentialsInfo>>() {
        }.getType();
        return (BaseEntry<PosCredentialsInfo>) new Gson().fromJson(json, type);
    }

    /**
     * bankAccountType, companyNature and from are always sent as text. Every other field is left
     * out only when null, so empty strings still reach the server.
     */
    public BaseEntry<PosCredentialsInfo> addPosCardInfo(PosAndActiviesCardParams cardParams) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankAccountType", cardParams.getBankAccountType() + "");
        if (cardParams.getBankAccountName() != null)
            params.addParam("bankAccountName", cardParams.getBankAccountName());
        if (cardParams.getBankCardNumber() != null)
            params.addParam("bankCardNumber", cardParams.getBankCardNumber());
        if (cardParams.getProvince() != null)
            params.addParam("province", cardParams.getProvince());
        if (cardParams.getCity() != null)
            params.addParam("city", cardParams.getCity());
        if (cardParams.getBankCode() != null)
            params.addParam("bankCode", cardParams.getBankCode());
        if (cardParams.getBankName() != null)
            params.addParam("bankName", cardParams.getBankName());
        if (cardParams.getBankBranch() != null)
            params.addParam("bankBranch", cardParams.getBankBranch());
        if (cardParams.getBankBranchNo() != null)
            params.addParam("bankBranchNo", cardParams.getBankBranchNo());
        if (cardParams.getIdNumber() != null)
            params.addParam("idNumber", cardParams.getIdNumber());
        params.addParam("companyNature", cardParams.getCompanyNature() + "");
        params.addParam("from", cardParams.getFrom() + "");

        String json = requestPost("/Allinpay/AddOrUpdateInfo", params);
        Log.i(TAG, "addPosCardInfo json:" + json);

        Type type = new TypeToken<BaseEntry<PosCredentialsInfo>>() {
        }.getType();
        return (BaseEntry<PosCredentialsInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Each URL is sent only when non-null; empty strings are still sent. credentialsinfo itself
     * must not be null, as there is no guard as in uploadCredentials.
     */
    public BaseEntry updatePosCredentials(PosUpCredentialsInfo credentialsinfo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (credentialsinfo.getBusinessLicenseCopyUrl() != null)
            params.addParam("businessLicenseCopyUrl", credentialsinfo.getBusinessLicenseCopyUrl());
        if (credentialsinfo.getCorporateIDCardCopyUrl() != null)
            params.addParam("corporateIDCardCopyUrl", credentialsinfo.getCorporateIDCardCopyUrl());
        if (credentialsinfo.getIDCardCopyUrl() != null)
            params.addParam("idCardCopyUrl", credentialsinfo.getIDCardCopyUrl());
        if (credentialsinfo.getIDCardFrontUrl() != null)
            params.addParam("idCardFrontUrl", credentialsinfo.getIDCardFrontUrl());
        if (credentialsinfo.getIDCardBackUrl() != null)
            params.addParam("idCardBackUrl", credentialsinfo.getIDCardBackUrl());
        if (credentialsinfo.getBankAccountOpenLicenceUrl() != null)
            params.addParam("bankAccountOpenLicenceUrl", credentialsinfo.getBankAccountOpenLicenceUrl());
        if (credentialsinfo.getBankAccountAuthUrl() != null)
            params.addParam("bankAccountAuthUrl", credentialsinfo.getBankAccountAuthUrl());
        if (credentialsinfo.getBankCardFrontUrl() != null)
            params.addParam("bankCardFrontUrl", credentialsinfo.getBankCardFrontUrl());
        if (credentialsinfo.getCashierUrl() != null)
            params.addParam("cashierUrl", credentialsinfo.getCashierUrl());

        String json = requestPost("/Allinpay/AddOrUpdateCredentials", params);
        Log.i(TAG, "updatePosCredentials json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);

    }

    /**
     * posGUID is sent under the field name posNumber.
     */
    public BaseEntry applyPosAudit(String posGUID) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("posNumber", posGUID);

        String json = requestPost("/AllinpayPOS/ApplyToAudit", params);
        Log.i(TAG, "applyPosAudit json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Sends only the email to the POS power-of-attorney endpoint.
     */
    public BaseEntry sendPosPowerOfAttorney(String email) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("email", email);

        String json = requestPost("/AllinpayPOS/SendPowerOfAttorneyTemplate", params);
        Log.i(TAG, "sendPosPowerOfAttorneyTemplate json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Reads the company name as a plain string.
     */
    public BaseEntry<String> getCompanyName() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/AllinpayPOS/GetCompanyName", params);
        Log.i(TAG, "getCompanyName json:" + json);

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type);
    }

    /**
     * Sends posNumber and maps the reply onto PosDepositInfo.
     */
    public BaseEntry<PosDepositInfo> getDepositInfo(String posNumber) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("posNumber", posNumber);

        String json = requestPost("/Allinpay/GetDepositInfo", params);
        Log.i(TAG, "getDepositInfo json:" + json);

        Type type = new TypeToken<BaseEntry<PosDepositInfo>>() {
        }.getType();
        return (BaseEntry<PosDepositInfo>) new Gson().fromJson(json, type);
    }

    /**
     * posGUID goes out as posNumber; the created order comes back as OrderInfo.
     */
    public BaseEntry<OrderInfo> createPosOrder(String posGUID, String companyNature) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("posNumber", posGUID);
        params.addParam("companyNature", companyNature);

        String json = requestPost("/Allinpay/CreateDepositOrder", params);
        Log.i(TAG, "createPosOrder json:" + json);

        Type type = new TypeToken<BaseEntry<OrderInfo>>() {
        }.getType();
        return (BaseEntry<OrderInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Lists machines; only auth fields are sent.
     */
    public BaseEntry<ArrayList<PosMachine>> getPosMachines() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/AllinpayPOS/GetPOSMachines", params);
        Log.i(TAG, "getPosMachines json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<PosMachine>>>() {
        }.getType();
        return (BaseEntry<ArrayList<PosMachine>>) new Gson().fromJson(json, type);
    }

    /**
     * Lists operator log entries as PosOperatorlog.
     */
    public BaseEntry<ArrayList<PosOperatorlog>> getPosOperatorLogs() throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();
        String json = requestPost("/AllinpayPOS/GetOperatorLogs", params);
        Log.i(TAG, "getPosOperatorlogs json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<PosOperatorlog>>>() {
        }.getType();
        return (BaseEntry<ArrayList<PosOperatorlog>>) new Gson().fromJson(json, type);
    }

    /**
     * posNum is sent under the field name guid.
     */
    public BaseEntry updateMachineName(String posNum, String name) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("guid", posNum);
        params.addParam("machineName", name);
        String json = requestPost("/AllinpayPOS/UpdateMachineName", params);
        Log.i(TAG, "updateMachineName json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * guid and machineCode are sent as given.
     */
    public BaseEntry bindMachine(String guid, String machineCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("guid", guid);
        params.addParam("machineCode", machineCode);
        String json = requestPost("/AllinpayPOS/BindMachine", params);
        Log.i(TAG, "bindMachine json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * address and remark are sent as given; a null is left out by doPost.
     */
    public BaseEntry<PosMachine> applyToReturn(String machineCode, String address, String remark) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("machineCode", machineCode);
        params.addParam("address", address);
        params.addParam("remark", remark);
        String json = requestPost("/AllinpayPOS/ApplyToReturn", params);
        Log.i(TAG, "applyToReturn json:" + json);

        Type type = new TypeToken<BaseEntry<PosMachine>>() {
        }.getType();
        return (BaseEntry<PosMachine>) new Gson().fromJson(json, type);
    }

    /**
     * Sends only the machine code; the updated machine comes back as PosMachine.
     */
    public BaseEntry<PosMachine> cancelToReturn(String machineCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("machineCode", machineCode);

        String json = requestPost("/AllinpayPOS/CancelToReturn", params);
        Log.i(TAG, "cancelToReturn json:" + json);

        Type type = new TypeToken<BaseEntry<PosMachine>>() {
        }.getType();
        return (BaseEntry<PosMachine>) new Gson().fromJson(json, type);
    }

    /**
     * Sends inviterShopId and parses a raw BaseEntry.
     */
    public BaseEntry addInviter(String inviterShopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("inviterShopId", inviterShopId);

        String json = requestPost("/AllinpayPOS/AddInviter", params);
        Log.i(TAG, "addInviter json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * Reads the inviter as PosInviterInfo; only auth fields are sent.
     */
    public BaseEntry<PosInviterInfo> getInviter() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/AllinpayPOS/GetInviter", params);
        Log.i(TAG, "getInviter json:" + json);

        Type type = new TypeToken<BaseEntry<PosInviterInfo>>() {
        }.getType();
        return (BaseEntry<PosInviterInfo>) new Gson().fromJson(json, type);
    }

    /**
     * Sends only auth fields to the POS clear endpoint.
     */
    public BaseEntry clearPosCredentials() throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();

        String json = requestPost("/AllinpayPOS/Clear", params);
        Log.i(TAG, "clearPosCredentials json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }

    /**
     * code is sent as bankAccountType.
     */
    public BaseEntry<PosBankAccount> getDefaultBankAccount(String code) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("bankAccountType", code);

        String json = requestPost("/AllinpayPOS/GetDefaultBankAccount", params);
        Log.i(TAG, "getDefaultBankAccount json:" + json);

        Type type = new TypeToken<BaseEntry<PosBankAccount>>() {
        }.getType();
        return (BaseEntry<PosBankAccount>) new Gson().fromJson(json, type);
    }

    /**
     * Lists help entries as HelpInfo.
     */
    @Override
    public BaseEntry<ArrayList<HelpInfo>> getHelpList() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        String json = requestPost("/help/list", params);
        Log.i(TAG, "getHelpList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<HelpInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<HelpInfo>>) new Gson().fromJson(json, type);
    }

    /**
     * Sends branchNo and reads the name as a plain string.
     */
    @Override
    public BaseEntry<String> getBranchName(String branchNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("branchNo", branchNo);

        String json = requestPost("/ChanPayBank/GetBranchName", params);
        Log.i(TAG, "getBranchName json:" + json);

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return (BaseEntry<String>) new Gson().fromJson(json, type);
    }

    /**
     * The data is parsed as a Long; this method doesn't store it anywhere.
     */
    @Override
    public BaseEntry<Long> getUnixTimestamp() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/Server/UnixTimestamp", params);
        Log.i(TAG, "getUnixTimestamp json:" + json);

        Type type = new TypeToken<BaseEntry<Long>>() {
        }.getType();
        return (BaseEntry<Long>) new Gson().fromJson(json, type);
    }
}
