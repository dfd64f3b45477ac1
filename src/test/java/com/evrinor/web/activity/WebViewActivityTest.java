/*
 * Writes a small HTML file to a temporary folder and opens WebViewActivity with that file's URL in
 * "tag_url" and a title in "tag_title". The test checks that the WebView's last loaded URL is that
 * file. It then takes the JsBridge registered under the name "App", calls SetTitle on it directly,
 * drains the main looper and reads the title bar.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.JsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * An in-app web page: the activity loads the page with window.App attached, and the page's
 * App.SetTitle call sets the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The JUnit rule gives each test a fresh folder and deletes it afterwards, so the page file
     * does not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pageScriptSetsTheTitle() throws Exception {
        File page = folder.newFile("page.html");
        FileWriter writer = new FileWriter(page);
        writer.write("<html><body><script>App.SetTitle('Order 42');</script></body></html>");
        writer.close();
        String url = "file://" + page.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("tag_title", "Loading");
        intent.putExtra("tag_url", url);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Draining the main looper lets any load posted during setup run before the loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.WebViewUrl);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // what the page's script does: window.App.SetTitle('Order 42')
        JsBridge app = (JsBridge) shadowOf(webView).getJavascriptInterface("App");
        // Calling the bridge method as the page script would leaves the title change to the bridge
        // alone.
        app.SetTitle("Order 42");
        // Idling after the call lets any UI update that the bridge posts to the main thread run
        // before the title is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Order 42", ((TextView) activity.findViewById(R.id.TopTitleTxt)).getText().toString());
    }
}
