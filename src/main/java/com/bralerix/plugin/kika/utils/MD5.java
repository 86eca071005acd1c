/*
 * Hashes the text's UTF-8 bytes with MD5 into 32 lowercase hex digits; %032x restores the leading
 * zeros that the BigInteger drops.
 */
package com.bralerix.plugin.kika.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
