package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebApplicationTest {

    @Test
    public void bankCardNumberIsGroupedByFourAsTyped() {
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        WebApplication.getInstance().addBankCardFormatter(card);
        card.setText("6222021234567890123");
        assertEquals("6222 0212 3456 7890 123", card.getText().toString());
        card.setText("6222 02123");
        assertEquals("6222 0212 3", card.getText().toString());
    }
}
