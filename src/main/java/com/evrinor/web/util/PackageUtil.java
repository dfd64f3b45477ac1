/*
 * Checks whether an app is installed by listing third-party packages through the pm shell command,
 * and starts an app through its launch intent.
 */
package com.evrinor.web.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PackageUtil {
    public static boolean isPackageInstalled(Context context, String pkg) {
        Process process;
        try {
            process = Runtime.getRuntime().exec("pm list package -3");
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str;
            while ((str = localBufferedReader.readLine()) != null) {
                // Each output line starts with the 8-character prefix package:, which is cut off
                // before comparing. The command output is read synchronously, and the loop stops
                // at the first match.
                System.out.println("MainActivity.runCommand, line=" + str.substring(8, str.length()));
                if (pkg.equals(str.substring(8, str.length())))
                    return true;
            }

        } catch (IOException e) {
            // A failure to run or read the command counts as not installed.
            System.out.println("MainActivity.runCommand,e=" + e);
        }


        return false;
    }

    public static void launchApp(Activity activity, String packagename) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
        // A package with no launch intent is ignored silently.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
