package com.im.bm.utils;

/**
 * Hex text of byte arrays, the form in which keys and Signal messages travel in the protobuf
 * string fields.
 */
public class PBUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final PBUtil INSTANCE = new PBUtil();

    public static PBUtil getInstance() {
        return INSTANCE;
    }

    /** Lower-case hex, two digits a byte; null for null. */
    public String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** Parses hex of either case; an odd length or a non-hex digit throws IllegalArgumentException. */
    public byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
