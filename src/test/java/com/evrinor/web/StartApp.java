/*
 * Walks the app's start flow in a single test, one screen at a time. run builds each activity from
 * the intent the previous screen started and fills and submits the two login forms. It stops at
 * the first other screen after clicking through that screen's tabs. reached draws each screen's
 * decor view into a 1080 by 1920 bitmap, saves it as a numbered PNG, and taps the positive button
 * of a dialog that has one. waitForNext turns waitFor's timeout into null, which ends the walk
 * when no further screen starts.
 */
package com.evrinor.web;

import static com.evrinor.web.AppTestSupport.findEditText;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.user.LoginByCodeActivity;
import com.evrinor.web.activity.user.LoginByMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.BackendServer;

/**
 * The start command: runs the backend stand-in and the app from its launch screen, signs a new
 * phone number in by SMS code, logs each screen reached and saves a PNG of it under app/target/screens.
 * Run with: mvn -B test -pl app -am -Dtest=StartApp (not part of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The mobile signed in; the backend keeps its SMS code under this key.
     */
    private static final String MOBILE = "13712345678";
    /**
     * Relative to the working directory of the test run.
     */
    private final File dir = new File("target/screens");
    /**
     * Shared by screen and dialog pictures, so file names sort in the order they were reached, as
     * in 01_, 02_.
     */
    private int count;

    @Test
    public void run() throws Exception {
        BackendServer server = startBackend();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in at " + server.url());
        dir.mkdirs();

        Activity activity = Robolectric.buildActivity(LoadingUIActivity.class).setup().get();
        // Only the launch screen is passed app, so only there does reached wait for the next
        // screen; later screens pass null and the loop waits after submitting.
        Intent next = reached(activity, app);
        while (next != null) {
            // Builds with the started intent, so its extras reach the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (activity instanceof LoginByMobileActivity) {
                reached(activity, null);
                findEditText(activity.findViewById(R.id.mobileView)).setText(MOBILE);
                activity.findViewById(R.id.loginView).performClick();
            } else if (activity instanceof LoginByCodeActivity) {
                // The code is requested by the previous screen's click, so the test waits until
                // the backend holds it.
                waitFor(() -> server.smsCode(MOBILE) != null);
                ((EditText) activity.findViewById(R.id.VcodeEdit)).setText(server.smsCode(MOBILE));
                reached(activity, null);
                activity.findViewById(R.id.saveView).performClick();
            } else {
                reached(activity, null);
                // Tabs missing from this screen are skipped; after the tabs, the walk ends.
                for (int tab : new int[]{R.id.tab_orderflow, R.id.tab_third, R.id.tab_user}) {
                    if (activity.findViewById(tab) != null) {
                        activity.findViewById(tab).performClick();
                        reached(activity, null);
                    }
                }
                break;
            }
            next = waitForNext(app);
        }
        server.stop();
    }

    /** Logs the screen and saves its picture; with app given, also waits for the next screen. */
    private Intent reached(Activity activity, Application app) throws Exception {
        // Runs pending main-thread work, so the screen is drawn after it has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        View decor = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // Measures and lays out the decor at a fixed 1080 by 1920, so the picture has that size
        // whatever the test display is.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, the third picture of LoginByMobileActivity is saved as
        // 03_LoginByMobileActivity.png.
        File file = new File(dir, String.format("%02d_%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + name + " -> " + file.getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing and holding a positive button is saved and agreed to.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positive) != null) {
            // The agreement shown on first launch: saved, then agreed to.
            View dialogView = dialog.getWindow().getDecorView();
            Bitmap dialogBitmap = Bitmap.createBitmap(dialogView.getWidth(), dialogView.getHeight(), Bitmap.Config.ARGB_8888);
            dialogView.draw(new Canvas(dialogBitmap));
            File dialogFile = new File(dir, String.format("%02d_%s_agreement.png", ++count, name));
            try (FileOutputStream out = new FileOutputStream(dialogFile)) {
                dialogBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("dialog shown: agreement -> " + dialogFile.getPath());
            dialog.findViewById(R.id.positive).performClick();
            // Lets the work posted by the click run before moving on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app == null ? null : waitForNext(app);
    }

    private Intent waitForNext(Application app) {
        final Intent[] found = new Intent[1];
        try {
            // Each call takes the next started intent; one without a component is consumed and the
            // wait goes on.
            waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null
                    && found[0].getComponent() != null);
        } catch (AssertionError e) {
            // After 20 seconds with no new screen, null ends the loop in run.
            return null;
        }
        return found[0];
    }
}
