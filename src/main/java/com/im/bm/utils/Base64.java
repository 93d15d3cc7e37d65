package com.im.bm.utils;

/**
 * Base64 text of bytes (standard alphabet, padded) and back. Decoding also takes the URL-safe
 * alphabet, and a space where a '+' was turned into one by URL query decoding.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        String normalized = s.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
        return java.util.Base64.getDecoder().decode(normalized);
    }
}
