package com.mellario.free.account.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Codecs of the account protocol and of the plug-in's files: the request and response bodies,
 * their signature, the passwords sent to the server and the scrambled, Base64 history files.
 */
public final class PayloadCodec {

    /**
     * scramble and unscramble must use the same two values. Changing either makes everything
     * scrambled earlier undecodable.
     */
    private static final byte SEED = 0x5a;
    private static final byte MASK = (byte) 0xa7;

    private PayloadCodec() {
    }

    /**
     * Encodes a request or response body with the two protocol keys: UTF-8, a key stream, Base64.
     */
    public static String encode(String body, int key, int step) {
        return encodeBytes(applyKeyStream(body.getBytes(StandardCharsets.UTF_8), key, step));
    }

    /**
     * Reverses encode(String, int, int); data that is not Base64 decodes to the empty string.
     */
    public static String decode(String data, int key, int step) {
        // Whitespace at either end is removed first, because the Base64 decoder rejects it.
        byte[] bytes = decodeBytes(data.trim());
        if (bytes == null) {
            return "";
        }
        return new String(applyKeyStream(bytes, key, step), StandardCharsets.UTF_8);
    }

    /**
     * Works in place. XOR with the same stream undoes itself, so one call encodes and the same
     * call with the same key and step decodes.
     */
    private static byte[] applyKeyStream(byte[] bytes, int key, int step) {
        int x = key;
        for (int i = 0; i < bytes.length; i++) {
            // Overflow wraps, as int arithmetic does. With key 1 and step 2 the first x is 12347,
            // which has no bits above 15, so the first byte stays unchanged.
            x = x * step + 12345;
            bytes[i] ^= (byte) (x >>> 16);
        }
        return bytes;
    }

    /**
     * Signature sent in the "mellario" header: the MD5 hex of the encoded body and the key.
     */
    public static String sign(String data, String key) {
        // Body first, then key; the other order gives another hash.
        return digest(data + key, 32);
    }

    /**
     * The first length characters of the MD5 hex of value.
     */
    public static String digest(String value, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking gives 0 to 255, so every byte becomes exactly two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The hex is 32 characters long; a length above 32 throws
            // StringIndexOutOfBoundsException.
            return hex.substring(0, length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Base64 to bytes; null when the text is not Base64.
     */
    public static byte[] decodeBytes(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Scrambles the bytes in place, each one chained to the scrambled byte before it.
     */
    public static void scramble(byte[] bytes) {
        byte prev = SEED;
        for (int i = 0; i < bytes.length; i++) {
            // Each output byte enters the next one, so changing one input byte changes every
            // output byte from there on.
            bytes[i] = (byte) (bytes[i] ^ prev ^ MASK);
            prev = bytes[i];
        }
    }

    /**
     * Reverses scramble(byte[]) in place.
     */
    public static void unscramble(byte[] bytes) {
        byte prev = SEED;
        for (int i = 0; i < bytes.length; i++) {
            byte scrambled = bytes[i];
            bytes[i] = (byte) (scrambled ^ prev ^ MASK);
            // The chain uses the scrambled byte read before it is overwritten, the same value
            // scramble chained to.
            prev = scrambled;
        }
    }

    /**
     * Encodes a password for the server: scrambled UTF-8 in Base64.
     */
    public static String encode(String password) {
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        scramble(bytes);
        return encodeBytes(bytes);
    }

    /**
     * Reverses encode(String) for the bytes of an encoded password; null when they are not one.
     */
    public static String decode(byte[] encoded) {
        // Encoded passwords are Base64 text. Non-ASCII bytes decode to characters outside Base64
        // and so give null.
        byte[] bytes = decodeBytes(new String(encoded, StandardCharsets.US_ASCII));
        if (bytes == null) {
            return null;
        }
        unscramble(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
