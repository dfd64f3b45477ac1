package com.evrinor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * What the Robolectric tests share: the backend stand-in started and set as the app's server, a
 * mobile signed in against it, waiting on the main looper, and finding views by their text.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in on a free port and points the app's server setting at it. The
     * platform creates the manifest's content providers; here the host does it for Picasso's.
     */
    public static BackendServer startBackend() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Port 0 leaves the choice of a free port to the server, and url() reports the address it
        // bound.
        BackendServer server = BackendServer.start(0);
        AppPreferences.setServerIp(RuntimeEnvironment.getApplication(), server.url());
        return server;
    }

    /**
     * Signs the mobile in as the app does: asks the stand-in for an SMS code, logs in (registering
     * on first use) with it, saves the token and sets the account's details on the application.
     * Returns those details.
     */
    public static UserDetailInfo signIn(BackendServer server, String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The code must be requested first, since smsCode reads the code issued for this mobile.
        new HttpApiClient().sendVerifyCode(mobile, "1");
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister(mobile, server.smsCode(mobile), null, null, null);
        // The token is saved before getUserDetail so that call runs as the signed-in user.
        AppPreferences.setToken(app, reg.getData().getReg());
        UserDetailInfo user = new AppUserApiImpl().getUserDetail().getData();
        WebApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Uses real time, so the background threads doing the work get 20 seconds however far
        // idling moves the simulated clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the simulated clock on by 100ms so delayed posts come due, then
            // sleeps briefly so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the tasks that are running have done their background work, then runs what they post. */
    public static void waitForTasks() {
        waitFor(() -> !StaleTaskPlugin.taskRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like waitFor, but runs the main looper's tasks one at a time and moves the clock on by a frame
     * between them, as a device's clock moves: a pull-to-refresh scroller that re-posts itself until
     * its time is up finishes, where waitFor's idling would run it forever at one instant.
     */
    public static void waitForFrames(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // Runs one task per round, so a task that re-posts itself sees the clock move
                // before it runs again.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // 16ms is about one frame at 60 frames a second.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 16);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has started the given screen, skipping other starts; returns its intent. */
    public static Intent waitForStart(Class<?> target) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Drains every recorded start each round, so starts of other screens are used up and
            // lost to later waits.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitFor throws if the screen is never started.
        return found[0];
    }

    /** The view itself if it is an EditText, else the first EditText inside it, or null. */
    public static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches depth-first in child order, so the first EditText in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view, or a view inside it, is a TextView whose text contains the given text. */
    public static boolean containsText(View view, String text) {
        // Matches part of the text as well as the whole, and views are checked whatever their
        // visibility.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
