package com.evrinor.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A share poster: the template with the link's QR code drawn centred at the requested height.
 * Legacy graphics record what was drawn, on x86 and Arm alike.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PosterQrTest {

    @Test
    public void posterCarriesTheQrCodeCentredOnTheTemplate() {
        Bitmap template = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);

        Bitmap poster = PosterUtils.addQrWithText(template, "Shop 42", "http://127.0.0.1/share?shop=42", 40, 300, 300, 1);

        assertEquals(600, poster.getWidth());
        assertEquals(900, poster.getHeight());
        String drawn = shadowOf(poster).getDescription();
        assertTrue(drawn, drawn.contains("scaled to 300 x 300 with filter true at (150,300)"));
    }
}
