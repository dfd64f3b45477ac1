/*
 * Loads a local HTML page into WebViewForExternalActivity, which is started through startWithUrl
 * from a plain Activity. The captured intent is replayed to build the activity. The test then
 * fetches the object registered as "App" on the WebView and calls its methods by reflection, as
 * the page script would. SetTitle must change the title bar, and CloseWebview must finish the
 * activity.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

/**
 * A web page opened in the app: the page is loaded with window.App attached, and the page's
 * App.SetTitle and App.CloseWebview calls reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewForExternalActivityTest {
    /**
     * The JUnit rule gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the page's script does: window.App.<name>(args). */
    private static void callFromPage(Object app, String name, Object... args) throws Exception {
        // Parameter types are taken from the runtime classes of the arguments: "Cashier" matches a
        // String parameter, but a boxed Integer would not match an int parameter, and a null
        // argument would throw NullPointerException.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        // getMethod finds only public methods and throws NoSuchMethodException when none matches;
        // CloseWebview is looked up with an empty types array.
        Method method = app.getClass().getMethod(name, types);
        // Making the method accessible lets invoke succeed even when the bridge's class itself is
        // not public.
        method.setAccessible(true);
        method.invoke(app, args);
    }

    @Test
    public void pageScriptSetsTheTitleAndClosesThePage() throws Exception {
        File page = folder.newFile("cashier.html");
        FileWriter writer = new FileWriter(page);
        writer.write("<html><body><script>App.SetTitle('Cashier');</script>"
                + "<button onclick=\"App.CloseWebview()\">Done</button></body></html>");
        writer.close();
        String url = "file://" + page.getPath();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Called with an empty title and false as the last flag; the activity is not built here,
        // and the intent is taken from the caller's shadow.
        WebViewForExternalActivity.startWithUrl(caller, "", url, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebViewForExternalActivity activity = Robolectric.buildActivity(WebViewForExternalActivity.class, intent).setup().get();
        // The WebView has no id of its own here and is found as the first child of main_layout.
        WebView webView = (WebView) ((RelativeLayout) activity.findViewById(R.id.main_layout)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The bridge is kept as a plain Object, so its methods are reached only through
        // callFromPage.
        Object bridge = shadowOf(webView).getJavascriptInterface("App");

        callFromPage(bridge, "SetTitle", "Cashier");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cashier", ((TextView) activity.findViewById(R.id.TopTitleTxt)).getText().toString());

        callFromPage(bridge, "CloseWebview");
        // isFinishing is checked right after the call without idling the looper, so CloseWebview
        // must call finish on the calling thread.
        assertTrue(activity.isFinishing());
    }
}
