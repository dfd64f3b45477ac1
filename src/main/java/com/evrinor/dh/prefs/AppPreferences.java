package com.evrinor.dh.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The type App preferences.
 */
public class AppPreferences {
    /**
     * Sets bottom receivable remark dialog.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void setBottomReceivableRemarkDialog(Context context, String key, Boolean value) {
        // Stored in the shared "com.evrinor.dh" file under the caller's key plus a fixed suffix,
        // e.g. key "42" becomes "42_show_bottom_receivable_remark_dialog". commit() writes
        // synchronously on the calling thread and its result is ignored. value is unboxed, so null
        // throws.
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean(key + "_show_bottom_receivable_remark_dialog", value);
        ed.commit();
    }

    /**
     * Gets bottom receivable remark dialog.
     *
     * @param context the context
     * @param key     the key
     * @return the bottom receivable remark dialog
     */
    public static Boolean getBottomReceivableRemarkDialog(Context context, String key) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        // Read-and-clear flag. It defaults to true, and a true read stores false, so only the
        // first call per key returns true until the flag is set again.
        Boolean val = sharedata.getBoolean(key + "_show_bottom_receivable_remark_dialog", true);

        if(val) {
            setBottomReceivableRemarkDialog(context, key, false);
        }

        return val;
    }

    /**
     * Sets cardpurse introduct shown.
     *
     * @param context the context
     * @param value   the value
     */
    public static void setCardpurseIntroductShown(Context context, Boolean value) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean("show_cardpurse_introduct", value);
        ed.commit();
    }

    /**
     * Gets cardpurse introduct shown.
     *
     * @param context the context
     * @return the cardpurse introduct shown
     */
    public static Boolean getCardpurseIntroductShown(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        // Same one-shot read-and-clear as the bottom dialog flag, but with a single global key.
        Boolean val = sharedata.getBoolean("show_cardpurse_introduct", true);

        if(val) {
            setCardpurseIntroductShown(context, false);
        }

        return val;
    }

    /**
     * Sets receivable remark dialog shown.
     *
     * @param context the context
     * @param value   the value
     */
    public static void setReceivableRemarkDialogShown(Context context, Boolean value) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean("show_receivable_remark_dialog", value);
        ed.commit();
    }

    /**
     * Gets receivable remark dialog shown.
     *
     * @param context the context
     * @return the receivable remark dialog shown
     */
    public static Boolean getReceivableRemarkDialogShown(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        // Same one-shot read-and-clear: the first call returns true, later calls return false.
        Boolean val = sharedata.getBoolean("show_receivable_remark_dialog", true);

        if(val) {
            setReceivableRemarkDialogShown(context, false);
        }

        return val;
    }

    /**
     * Sets selected receipt card.
     *
     * @param context         the context
     * @param receiptCardInfo the receipt card info
     */
    public static void setSelectedReceiptCard(Context context, ReceiptCardInfo receiptCardInfo) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        Gson gs = new Gson();
        String json = gs.toJson(receiptCardInfo);
        // Keyed by the current user id, so user info must be loaded before calling, and each user
        // keeps a separate selection. A null card is stored as the JSON text "null".
        ed.putString(WebApplication.getInstance().getUserInfo().getUserId() + "_user_receiptshop_selected", json);
        ed.commit();
    }

    /**
     * Gets selected receipt card.
     *
     * @param context the context
     * @return the selected receipt card
     */
    public static ReceiptCardInfo getSelectedReceiptCard(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        Type type = new TypeToken<ReceiptCardInfo>() {
        }.getType();
        String tickitcardjson = sharedata.getString(WebApplication.getInstance().getUserInfo().getUserId() + "_user_receiptshop_selected", "");
        // Returns null when nothing is stored, and a stored "null" also deserializes to null.
        // Malformed JSON makes Gson throw JsonSyntaxException.
        if (!tickitcardjson.equals("")) {
            Gson gs = new Gson();
            ReceiptCardInfo receiptCardInfo = gs.fromJson(tickitcardjson, type);
            return receiptCardInfo;
        }
        return null;
    }

    /**
     * Sets price type info.
     *
     * @param context       the context
     * @param priceTypeInfo the price type info
     */
    public static void setPriceTypeInfo(Context context, PriceTypeInfo priceTypeInfo) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        Gson gs = new Gson();
        String json = gs.toJson(priceTypeInfo);
        ed.putString(WebApplication.getInstance().getUserInfo().getUserId() + "_user_pricetypeinfo", json);
        ed.commit();
    }

    /**
     * Gets price type info.
     *
     * @param context        the context
     * @param defPriceTypeIn the defPriceTypeIn
     * @return the price type info
     */
    public static PriceTypeInfo getPriceTypeInfo(Context context, PriceTypeInfo defPriceTypeIn) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        Type type = new TypeToken<PriceTypeInfo>() {
        }.getType();
        String pricetypejson = sharedata.getString(WebApplication.getInstance().getUserInfo().getUserId() + "_user_pricetypeinfo", "");
        PriceTypeInfo priceTypeInfo = null;
        if (!pricetypejson.equals("")) {
            Gson gs = new Gson();
            priceTypeInfo = gs.fromJson(pricetypejson, type);
        } else {
            priceTypeInfo = defPriceTypeIn;
            setPriceTypeInfo(context, priceTypeInfo);
        }
        return priceTypeInfo;
    }

    /**
     * Sets app settings.
     *
     * @param context    the context
     * @param HashSetting the hashSetting
     */
    public static void setAppSettings(Context context, HashMap<String, String> HashSetting) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        Gson gs = new Gson();
        // The whole map replaces the previous one as a single JSON string; earlier keys are not
        // merged.
        String json = gs.toJson(HashSetting);
        ed.putString("appsetting",json);
        ed.commit();
    }

    /**
     * Gets app settings.
     *
     * @param context the context
     * @return the app settings
     */
    public static HashMap<String, String> getAppSettings(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        String HashSetJson = sharedata.getString("appsetting", "");
        HashMap<String, String> HashSet = null;
        // Returns null, not an empty map, when nothing has been saved.
        if (!HashSetJson.equals("")) {
            Gson gs = new Gson();
            HashSet = gs.fromJson(HashSetJson, type);
        }
        return HashSet;
    }

    /**
     * 利率
     * @param context
     * @param isRates
     */
    public static void setRatesEnabled(Context context, Boolean isRates) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        // The key is "shopid_rates" followed by the shop id, e.g. shop 7 gives "shopid_rates7", so
        // the flag is kept per shop rather than per user. It reads as false when unset.
        ed.putBoolean("shopid_rates" + WebApplication.getInstance().getUserInfo().getShopId(), isRates);
        ed.commit();
    }
    public static Boolean getRatesEnabled(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        Boolean isRates = sharedata.getBoolean("shopid_rates" + WebApplication.getInstance().getUserInfo().getShopId(), false);
        return isRates;
    }





    /**
     * 设置眼睛状态
     *
     * @param context
     * @param boo
     */
    public static void setEyeStatus(Context context, Boolean boo) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        // Kept per shop like the rates flag, and reads as true when unset.
        ed.putBoolean("shopid_eyestatus" + WebApplication.getInstance().getUserInfo().getShopId(), boo);
        ed.commit();
    }

    public static Boolean getEyeStatus(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        Boolean isAtandance = sharedata.getBoolean("shopid_eyestatus" + WebApplication.getInstance().getUserInfo().getShopId(), true);
        return isAtandance;
    }

    /**
     * Sets service ip.
     *
     * @param context  the context
     * @param ServerIp the server ip
     */
    public static void setServerIp(Context context, String ServerIp) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putString("Serverip_New", ServerIp);
        ed.commit();
    }

    /**
     * Gets service ip.
     *
     * @param context the context
     * @return the service ip
     */
    public static String getServerIp(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        String ServerIp = "";
        // Returns "" when no server address has been saved.
        ServerIp = sharedata.getString("Serverip_New", "");
        return ServerIp;
    }

    /**
     * Sets speech enabled.
     *
     * @param context   the context
     * @param isSpeeach the is speeach
     */
    public static void setSpeechEnabled(Context context, boolean isSpeeach) {
        // Unlike most settings here, this lives in its own file named "com.evrinor.dh" plus the
        // user id, so each user has separate values. It reads as true when unset.
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh" + WebApplication.getInstance().getUserInfo().getUserId(), context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean("speach", isSpeeach);
        ed.commit();
    }

    /**
     * Gets speech enabled.
     *
     * @param context the context
     * @return the speech enabled
     */
    public static boolean getSpeechEnabled(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh" + WebApplication.getInstance().getUserInfo().getUserId(), context.MODE_PRIVATE);
        Boolean isSpeeach = sharedata.getBoolean("speach", true);
        return isSpeeach;
    }

    /**
     * Sets first open protocol.
     *
     * @param context the context
     * @param value   the value
     */
    public static void setFirstOpenProtocol(Context context, boolean value) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean("firstopen_protocal", value);
        ed.commit();
    }

    /**
     * Gets first open protocol.
     *
     * @param context the context
     * @return the first open protocol
     */
    public static boolean getFirstOpenProtocol(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        return sharedata.getBoolean("firstopen_protocal", true);
    }

    /**
     * Sets t 0 receipt default.
     *
     * @param context the context
     * @param value   the value
     */
    public static void setT0ReceiptDefault(Context context, boolean value) {
        // Uses the same per-user file as the speech setting and reads as true when unset.
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh" + WebApplication.getInstance().getUserInfo().getUserId(), context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putBoolean("T0receiptDefault", value);
        ed.commit();
    }

    /**
     * Gets t 0 receipt default.
     *
     * @param context the context
     * @return the t 0 receipt default
     */
    public static boolean getT0ReceiptDefault(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh" + WebApplication.getInstance().getUserInfo().getUserId(), context.MODE_PRIVATE);
        return sharedata.getBoolean("T0receiptDefault", true);
    }

    /**
     * Sets server time.
     *
     * @param context   the context
     * @param foundTime the found time
     */
    public static void setServerTime(Context context, Long foundTime) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        // foundTime is unboxed, so null throws.
        ed.putLong("servertime", foundTime);
        ed.commit();
    }

    /**
     * Gets server time.
     *
     * @param context the context
     * @return the server time
     */
    public static Long getServerTime(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        // Returns 0 when no time has been stored.
        return sharedata.getLong("servertime", 0L);
    }

    /**
     * Gets new version alert.
     *
     * @param context the context
     * @return the new version alert
     */
    public static boolean getNewVersionAlert(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        // Defaults to true; this class has no setter for this key.
        return sharedata.getBoolean("newversionalert", true);

    }

    /**
     * Sets phone number.
     *
     * @param context the context
     * @param PhoneNb the phone nb
     */
    public static void setPhoneNumber(Context context, String PhoneNb) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putString("phonenum", PhoneNb);
        ed.commit();
    }

    /**
     * Gets phone number.
     *
     * @param context the context
     * @return the phone number
     */
    public static String getPhoneNumber(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        // Returns "" when unset.
        return sharedata.getString("phonenum", "");
    }

    /**
     * Sets password.
     *
     * @param context  the context
     * @param Password the password
     */
    public static void setPassword(Context context, String Password) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        ed.putString("pwd", Password);
        ed.commit();

    }

    /**
     * Gets password.
     *
     * @param context the context
     * @return the password
     */
    public static String getPassword(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        return sharedata.getString("pwd", "");
    }

    /**
     * Sets user detail.
     *
     * @param context the context
     * @param info    the info
     */
    public static void setUserDetail(Context context, UserDetailInfo info) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        Type type = new TypeToken<UserDetailInfo>() {
        }.getType();
        Gson gs = new Gson();
        String json = gs.toJson(info, type);
        ed.putString("userdetail", json);
        ed.commit();
    }

    /**
     * Gets user detail.
     *
     * @param context the context
     * @return the user detail
     */
    public static UserDetailInfo getUserDetail(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        Type type = new TypeToken<UserDetailInfo>() {
        }.getType();
        // Returns null when no detail has been stored; malformed JSON makes Gson throw.
        String json = sharedata.getString("userdetail", "");
        UserDetailInfo info = null;
        if (!json.equals("")) {
            Gson gs = new Gson();
            info = gs.fromJson(json, type);
        }
        return info;
    }

    /**
     * Whether the saved shop is a company merchant: merchant type 2, the certified (wholesale)
     * merchant. Type 1 is a personal account.
     *
     * @param context the context
     * @return true for merchant type 2
     */
    public static boolean isCompanyMerchant(Context context) {
        UserDetailInfo info = getUserDetail(context);
        // False when no user detail has been saved.
        return info != null && info.getMerchantType() == 2;
    }

    /**
     * Whether the saved shop is an individual (retail) merchant: merchant type 0.
     *
     * @param context the context
     * @return true for merchant type 0
     */
    public static boolean isIndividualMerchant(Context context) {
        UserDetailInfo info = getUserDetail(context);
        // False when no user detail has been saved.
        return info != null && info.getMerchantType() == 0;
    }

    /**
     * Sets token.
     *
     * @param context the context
     * @param token   the token
     */
    public static void setToken(Context context, Token token) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedata.edit();
        Type type = new TypeToken<Token>() {
        }.getType();
        Gson gs = new Gson();
        String json = gs.toJson(token, type);
        ed.putString("token", json);
        ed.commit();
    }

    /**
     * Gets token.
     *
     * @param context the context
     * @return the token
     */
    public static Token getToken(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("com.evrinor.dh", context.MODE_PRIVATE);
        Type type = new TypeToken<Token>() {
        }.getType();
        String json = sharedata.getString("token", "");
        Token info = null;
        // Null when no token has been stored.
        if (!json.equals("")) {
            Gson gs = new Gson();
            info = gs.fromJson(json, type);
        }
        return info;
    }

}
