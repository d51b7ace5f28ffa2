package com.evrenor.kidsmedia.control.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of the signature text, as lower-case hex (it goes into the query string unencoded).
 */
public class HMACSHA1 {

    public static String encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // No token yet (not signed in) signs with an empty key.
            byte[] keyBytes = (key == null ? "" : key).getBytes("UTF-8");
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
