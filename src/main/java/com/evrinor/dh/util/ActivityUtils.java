/*
 * Keeps every value in one private SharedPreferences file, using small typed setters and getters
 * that share fixed key strings. Numbers, strings and flags are written directly. Objects such as
 * FileInfo, CategoryInfo and the search history are stored as Gson JSON and parsed back with an
 * explicit type. List positions are pairs of ints under one prefix, with Position and Offset
 * suffixes. Several public methods are second names for the same key, so writing through either
 * alias changes what both getters return.
 */
package com.evrinor.dh.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keyboard screen state kept between sessions (current page and file, recover state, search
 * keywords, list scroll positions, picked category and price type, tip flags), stored in the app's
 * preferences.
 */
public class ActivityUtils {

    /**
     * Every accessor in this class goes through this one file name in private mode, so
     * clearUserPreferences wipes all of them together.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.evrinor.dh.state", Context.MODE_PRIVATE);
    }

    /** Stores the object as JSON; null removes it. */
    private static void saveObject(Context context, String key, Object value) {
        // commit writes synchronously and returns only after the disk write, so callers on the
        // main thread wait for it.
        preferences(context).edit().putString(key, value == null ? null : new Gson().toJson(value)).commit();
    }

    /**
     * A missing key returns null without calling Gson. The Type argument lets generic types such
     * as ArrayList<String> come back with their element type.
     */
    private static <T> T readObject(Context context, String key, Type type) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : new Gson().<T>fromJson(json, type);
    }

    private static void savePositionAndOffset(Context context, String list, int position, int offset) {
        // Builds both keys from the prefix. For example, "bankCard" writes bankCardPosition and
        // bankCardOffset, and every getter must spell the prefix and suffix the same way.
        preferences(context).edit().putInt(list + "Position", position).putInt(list + "Offset", offset).commit();
    }

    // Current page, file and state

    public static void setCurrentPage(Context context, int page) {
        preferences(context).edit().putInt("currentPage", page).commit();
    }

    public static int getCurrentPage(Context context) {
        // A page that was never set reads as 0.
        return preferences(context).getInt("currentPage", 0);
    }

    public static void setCurrentState(Context context, int state) {
        preferences(context).edit().putInt("currentState", state).commit();
    }

    public static void setCurrentFile(Context context, FileInfo fileInfo) {
        saveObject(context, "currentFile", fileInfo);
    }

    public static void saveFileInfo(Context context, FileInfo fileInfo) {
        // Writes the same "currentFile" key as setCurrentFile.
        setCurrentFile(context, fileInfo);
    }

    public static void setResultCode(Activity activity, int resultCode) {
        activity.setResult(resultCode);
    }

    public static Token getToken(Context context) {
        // Reads the token through AppPreferences, not through this class's keys.
        return AppPreferences.getToken(context);
    }

    // Recover state: -1 nothing to recover, 0 the last online-file search, 1 the stored file

    public static void setRecoverType(Context context, int recoverType) {
        preferences(context).edit().putInt("recoverType", recoverType).commit();
    }

    public static int getRecoverType(Context context) {
        // A value that was never stored reads as -1, which means nothing to recover.
        return preferences(context).getInt("recoverType", -1);
    }

    public static void setRecoverFileInfo(Context context, FileInfo fileInfo) {
        saveObject(context, "recoverFileInfo", fileInfo);
    }

    public static FileInfo getRecoverFileInfo(Context context) {
        return readObject(context, "recoverFileInfo", FileInfo.class);
    }

    /** Notes the time of the latest search. */
    public static void updateSearchRecord(Context context) {
        // Stores the wall-clock time in epoch milliseconds.
        preferences(context).edit().putLong("searchRecordTime", System.currentTimeMillis()).commit();
    }

    // Online-file search: keyword, picked file and sheet, list position

    public static void setOnlineFileKeyword(Context context, String keyword) {
        preferences(context).edit().putString("onlineFileKeyword", keyword).commit();
    }

    public static void setOnlineFileSearchText(Context context, String keyword) {
        // Second name for setOnlineFileKeyword; both write "onlineFileKeyword".
        setOnlineFileKeyword(context, keyword);
    }

    public static String getOnlineFileKeyword(Context context) {
        // Returns null until a keyword has been stored.
        return preferences(context).getString("onlineFileKeyword", null);
    }

    public static void setRecordFileInfo(Context context, FileInfo fileInfo) {
        saveObject(context, "recordFileInfo", fileInfo);
    }

    public static FileInfo getRecordFileInfo(Context context) {
        return readObject(context, "recordFileInfo", FileInfo.class);
    }

    public static void setRecordSheetItemInfo(Context context, SheetItemInfo sheetItemInfo) {
        saveObject(context, "recordSheetItemInfo", sheetItemInfo);
    }

    public static SheetItemInfo getRecordSheetItemInfo(Context context) {
        return readObject(context, "recordSheetItemInfo", SheetItemInfo.class);
    }

    public static void saveOnlineFileSearchScrollPosition(Context context, int position, int top) {
        // Writes the onlineFileSearchPosition and onlineFileSearchOffset keys.
        savePositionAndOffset(context, "onlineFileSearch", position, top);
    }

    public static void setOnlineFilePosition(Context context, int position, int top) {
        // Second name for saveOnlineFileSearchScrollPosition; both write the same two keys.
        saveOnlineFileSearchScrollPosition(context, position, top);
    }

    public static int getOnlineFileSearchScrollPosition(Context context) {
        return preferences(context).getInt("onlineFileSearchPosition", 0);
    }

    public static int getOnlineFileSearchScrollTop(Context context) {
        // Reads the Offset key, because savePositionAndOffset stores the top value under that
        // suffix.
        return preferences(context).getInt("onlineFileSearchOffset", 0);
    }

    // Price-product search: keyword, list position, category, price type

    public static void setPriceProductKeyword(Context context, String keyword) {
        preferences(context).edit().putString("priceProductKeyword", keyword).commit();
    }

    public static void setPriceProductSearchText(Context context, String keyword) {
        // Second name for setPriceProductKeyword; it writes "priceProductKeyword".
        setPriceProductKeyword(context, keyword);
    }

    public static void saveSearchKeyword(Context context, String keyword) {
        // Also writes "priceProductKeyword", the same key as the two setters above.
        setPriceProductKeyword(context, keyword);
    }

    public static String getPriceProductKeyword(Context context) {
        return preferences(context).getString("priceProductKeyword", null);
    }

    public static String readPreference(Context context) {
        // Returns the price-product keyword, identical to getPriceProductKeyword.
        return getPriceProductKeyword(context);
    }

    public static void saveSearchScrollPosition(Context context, int position, int offset) {
        // The "priceProductSearch" prefix is separate from "priceProduct", so the search list and
        // the product list keep their own positions.
        savePositionAndOffset(context, "priceProductSearch", position, offset);
    }

    public static void setPriceProductPosition(Context context, int position, int offset) {
        // Second name for saveSearchScrollPosition.
        saveSearchScrollPosition(context, position, offset);
    }

    public static int getSearchScrollPosition(Context context) {
        return preferences(context).getInt("priceProductSearchPosition", 0);
    }

    public static int getSearchScrollOffset(Context context) {
        return preferences(context).getInt("priceProductSearchOffset", 0);
    }

    public static void setSearchCategory(Context context, CategoryInfo categoryInfo) {
        // Stored under "searchCategory", which is a different key from the "selectedCategory" that
        // the price list uses.
        saveObject(context, "searchCategory", categoryInfo);
    }

    public static CategoryInfo getRecordCategoryInfo(Context context) {
        // Reads back what setSearchCategory stored, or null if nothing was stored.
        return readObject(context, "searchCategory", CategoryInfo.class);
    }

    public static void savePriceType(Context context, PriceTypeInfo priceTypeInfo) {
        saveObject(context, "priceType", priceTypeInfo);
    }

    public static PriceTypeInfo getPriceType(Context context) {
        return readObject(context, "priceType", PriceTypeInfo.class);
    }

    // Price list: the category shown, its products' list position, the category list position

    public static void saveSelectedCategory(Context context, CategoryInfo categoryInfo) {
        saveObject(context, "selectedCategory", categoryInfo);
    }

    public static void setCurrentCategory(Context context, CategoryInfo categoryInfo) {
        // Second name for saveSelectedCategory; both write "selectedCategory".
        saveSelectedCategory(context, categoryInfo);
    }

    public static CategoryInfo getSelectedCategory(Context context) {
        return readObject(context, "selectedCategory", CategoryInfo.class);
    }

    public static void saveListPosition(Context context, int position, int offset) {
        // The "categoryProduct" prefix is the product list within a category, separate from the
        // category list under "category".
        savePositionAndOffset(context, "categoryProduct", position, offset);
    }

    public static void setCategoryPosition(Context context, int position, int offset) {
        // Second name for saveListPosition.
        saveListPosition(context, position, offset);
    }

    public static int getListPosition(Context context) {
        return preferences(context).getInt("categoryProductPosition", 0);
    }

    public static int getListOffset(Context context) {
        return preferences(context).getInt("categoryProductOffset", 0);
    }

    public static void saveCategoryScrollPosition(Context context, int position, int offset) {
        // The category list itself uses the bare "category" prefix.
        savePositionAndOffset(context, "category", position, offset);
    }

    public static int getCategoryScrollPosition(Context context) {
        return preferences(context).getInt("categoryPosition", 0);
    }

    public static int getCategoryScrollOffset(Context context) {
        return preferences(context).getInt("categoryOffset", 0);
    }

    public static void savePriceProductScrollPosition(Context context, int position, int top) {
        // Writes priceProductPosition and priceProductOffset.
        savePositionAndOffset(context, "priceProduct", position, top);
    }

    public static int getPriceProductScrollPosition(Context context) {
        return preferences(context).getInt("priceProductPosition", 0);
    }

    public static int getPriceProductScrollTop(Context context) {
        return preferences(context).getInt("priceProductOffset", 0);
    }

    // Other lists

    public static void saveMaterialScrollPosition(Context context, int position, int top) {
        savePositionAndOffset(context, "material", position, top);
    }

    public static int getMaterialScrollPosition(Context context) {
        return preferences(context).getInt("materialPosition", 0);
    }

    public static int getMaterialScrollTop(Context context) {
        return preferences(context).getInt("materialOffset", 0);
    }

    public static void saveQuickReplyScrollPosition(Context context, int position, int offset) {
        savePositionAndOffset(context, "quickReply", position, offset);
    }

    public static int getQuickReplyScrollPosition(Context context) {
        return preferences(context).getInt("quickReplyPosition", 0);
    }

    public static int getQuickReplyScrollOffset(Context context) {
        return preferences(context).getInt("quickReplyOffset", 0);
    }

    /** Notes the time of the latest quick-reply refresh. */
    public static void markQuickReplyRefreshed(Context context) {
        preferences(context).edit().putLong("quickReplyRefreshTime", System.currentTimeMillis()).commit();
    }

    public static void saveBankCardScrollPosition(Context context, int position, int offset) {
        savePositionAndOffset(context, "bankCard", position, offset);
    }

    public static int getBankCardScrollPosition(Context context) {
        return preferences(context).getInt("bankCardPosition", 0);
    }

    public static int getBankCardScrollOffset(Context context) {
        return preferences(context).getInt("bankCardOffset", 0);
    }

    /** Receipt code list position. */
    public static void savePosition(Context context, int position, int offset) {
        // Uses the "receiptCode" prefix despite the general name.
        savePositionAndOffset(context, "receiptCode", position, offset);
    }

    public static int getSavedPosition(Context context) {
        return preferences(context).getInt("receiptCodePosition", 0);
    }

    public static int getSavedOffset(Context context) {
        return preferences(context).getInt("receiptCodeOffset", 0);
    }

    public static void setReceiptTabIndex(Context context, int tabIndex) {
        preferences(context).edit().putInt("receiptTabIndex", tabIndex).commit();
    }

    public static int getReceiptTabIndex(Context context) {
        // A tab index that was never set reads as 0.
        return preferences(context).getInt("receiptTabIndex", 0);
    }

    // Search history

    /** Search keywords, newest first, each once. */
    public static ArrayList<String> getSearchHistory(Context context) {
        // The anonymous TypeToken subclass captures the generic list type for Gson. If no history
        // is stored, the method returns a new empty list and never null.
        ArrayList<String> history = readObject(context, "searchHistory", new TypeToken<ArrayList<String>>() {
        }.getType());
        return history == null ? new ArrayList<String>() : history;
    }

    public static void addSearchKeyword(Context context, String keyword) {
        ArrayList<String> history = getSearchHistory(context);
        // remove drops the first entry equal to the keyword, and add at index 0 puts it in front.
        // With [a, b, c], adding b gives [b, a, c], and adding d gives [d, a, b, c]. The list has
        // no length cap.
        history.remove(keyword);
        history.add(0, keyword);
        saveObject(context, "searchHistory", history);
    }

    // Settings and tips

    public static void setFloatDeleteEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("floatDelete", enabled).commit();
    }

    public static boolean isFloatDeleteEnabled(Context context) {
        // Defaults to false until the feature is turned on.
        return preferences(context).getBoolean("floatDelete", false);
    }

    public static int getFloatDeleteVisibility(Context context) {
        // Maps the flag to View.VISIBLE or View.GONE, so a store that was never set hides the
        // view.
        return isFloatDeleteEnabled(context) ? View.VISIBLE : View.GONE;
    }

    public static void setNotifiedVersion(Context context, String version) {
        preferences(context).edit().putString("notifiedVersion", version).commit();
    }

    public static String getNotifiedVersion(Context context) {
        // Returns an empty string, not null, when nothing was stored.
        return preferences(context).getString("notifiedVersion", "");
    }

    public static void setShowOnlineFileFloatDialog(Context context, boolean show) {
        preferences(context).edit().putBoolean("showOnlineFileFloatDialog", show).commit();
    }

    public static boolean isShowOnlineFileFloatDialog(Context context) {
        // Defaults to true, so the dialog shows until something stores false.
        return preferences(context).getBoolean("showOnlineFileFloatDialog", true);
    }

    public static void setShowOnlineFileSearchGif(Context context, boolean show) {
        preferences(context).edit().putBoolean("showOnlineFileSearchGif", show).commit();
    }

    public static void setShowPriceProductClickGif(Context context, boolean show) {
        preferences(context).edit().putBoolean("showPriceProductClickGif", show).commit();
    }

    public static void setShowPriceProductLongClickGif(Context context, boolean show) {
        preferences(context).edit().putBoolean("showPriceProductLongClickGif", show).commit();
    }

    /** Forgets everything kept for the previous account. */
    public static void clearUserPreferences(Context context) {
        // Removes every key in this file, so all getters fall back to their defaults. For example,
        // recoverType reads -1 again, showOnlineFileFloatDialog reads true again, and the search
        // history comes back empty.
        preferences(context).edit().clear().commit();
    }
}
