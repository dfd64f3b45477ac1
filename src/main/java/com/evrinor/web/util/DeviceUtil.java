package com.evrinor.web.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device identity sent with login requests, and the request paths that are signed without plain
 * parameters.
 */
public class DeviceUtil {

    /** Paths whose plain parameters are dropped once they are encrypted into "data". */
    public static final String[] skipSignUrls = new String[0];

    /** A random id made on first use and kept in the app's preferences. */
    public static String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.evrinor.dh", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        // An empty stored value counts as missing, so a new id is made and saved.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /** True on Xiaomi, Huawei and Meizu devices. */
    public static boolean isMiHuaweiMeizu() {
        // Lower-cased so matching ignores case; contains also matches longer maker names.
        String maker = android.os.Build.MANUFACTURER.toLowerCase();
        return maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("meizu");
    }
}
