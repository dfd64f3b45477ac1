/*
 * Reads Android system properties by running the getprop command. Uses them to name the vendor ROM
 * version, with a fixed fallback.
 */
package com.evrinor.dh.prefs;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProps {
    static public String getSystemProperty(String key) {
        String re = null;
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            // Only the first line of output is read. An unset property gives an empty line, and
            // callers test for both null and "".
            re = reader.readLine();

            // Closing again in finally has no further effect on a reader that is already closed.
            reader.close();
        } catch (IOException ioe) {
            re = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return re;
    }

    public static String getRomVersion() {
        // The properties are tried in order MIUI, EMUI, then Smartisan. The first non-empty value
        // wins, otherwise the result is "unknow".
        String rom = getSystemProperty("ro.miui.ui.version.name");//miui
        if (rom == null || rom.equals("")) { // 华为
            rom = getSystemProperty("ro.build.version.emui");//emui
        }
        if (rom == null || rom.equals("")) {
            try {
                Build.class.getMethod("hasSmartBar");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (rom == null || rom.equals("")) {
            rom = getSystemProperty("ro.smartisan.version");
        }
        if (rom == null || rom.equals("")) {
            rom = "unknow";
        }
        return rom;
    }
}
