/*
 * Checks AppUtils.encodeData and decodeData: text survives encoding, URL-decoding and unwrapping
 * unchanged, and input too short to unwrap decodes to null instead of throwing.
 */
package com.selsatix.weather.free.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void encodedTextDecodesBackWithItsNonAsciiCharacters() throws Exception {
        // Mixes '&', '?', spaces, commas and accented letters, so each of them must round-trip
        // unchanged.
        String text = "version=1&type=4&request=https://maps/geocode?address=Đà Nẵng, São Paulo";
        String encoded = AppUtils.encodeData(text);
        // The request carries it URL-encoded; the server URL-decodes it before unwrapping.
        String wrapped = URLDecoder.decode(encoded, "utf-8");
        assertEquals(text, AppUtils.decodeData(wrapped));
    }

    @Test
    public void bodyTooShortToUnwrapDecodesToNull() {
        assertNull(AppUtils.decodeData("abcdefghij"));
        assertNull(AppUtils.decodeData(""));
    }
}
