/*
 * Checks a file against an expected MD5 hex string by hashing it in 8 KB chunks.
 */
package com.renvelia.androidbase.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Compares the file's hex MD5 with the expected one, ignoring case.
     */
    public static boolean checkFileMD5(String filePath, String expectedMd5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            in.close();
            // Signum 1 reads the digest bytes as unsigned, and %032x pads with zeros so leading
            // zero bytes still give 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(expectedMd5);
        } catch (Exception e) {
            return false;
        }
    }
}
