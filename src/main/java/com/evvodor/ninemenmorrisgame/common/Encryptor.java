/*
 * Turns text into UTF-8 bytes and then into URL-safe Base64 on one line. encrypt only forwards to
 * encode, so both return the same string.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The wire encoding of the reward claim: both steps are URL-safe Base64 (no key), which the
 * server reads back in reverse order.
 */
public class Encryptor {

    public String encode(String text) throws Exception {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks. Padding
        // is kept.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public String encrypt(String text) throws Exception {
        return encode(text);
    }
}
