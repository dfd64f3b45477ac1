package cn.com.beltebex.lib.until.watcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecimalTextWatcherTest {

    private String typed(String text) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new DecimalTextWatcher(7, 2));
        edit.setText(text);
        return edit.getText().toString();
    }

    @Test
    public void keepsSevenIntegerAndTwoDecimalDigits() {
        assertEquals("1234567.89", typed("1234567.89"));
        assertEquals("12.34", typed("12.345"));
        assertEquals("1234567", typed("12345678"));
        assertEquals("1234567.9", typed("12345678.9"));
    }

    @Test
    public void keepsTextANumber() {
        assertEquals("0.5", typed(".5"));
        assertEquals("1.23", typed("1.2.3"));
    }
}
