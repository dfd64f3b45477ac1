package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebApplicationTest {

    @Test
    public void requestDataRoundTripsAndForeignDataIsLeftAlone() {
        WebApplication app = WebApplication.getInstance();
        String json = "{\"ShopId\":\"12\",\"Name\":\"店\"}";
        String sealed = app.encrypt("tok", "7", json);
        assertNotEquals(json, sealed);
        // the response parser hands over the JSON string with its quotes
        assertEquals(json, app.decrypt("tok", "7", "\"" + sealed + "\""));
        // another session's key, or plain data, decrypts to nothing, so the parser keeps the raw answer
        assertEquals("", app.decrypt("other", "7", sealed));
        assertEquals("", app.decrypt("tok", "7", "12345"));
    }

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
