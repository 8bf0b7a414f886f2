/*
 * Computes MD5 and SHA digests of byte arrays or strings, returning either the raw digest bytes or
 * hex text. Every call gets a fresh MessageDigest through getDigester, so no digest state is
 * shared between calls or threads.
 */
package app.digest;

import app.common.util.codec.encoding.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要工具类.
 */
public class DigestUtils {

    private static MessageDigest md5_digester() {
        return getDigester("MD5");
    }

    static MessageDigest getDigester(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            // An unavailable algorithm name becomes an unchecked RuntimeException that carries
            // only the original exception's message text.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] md5(final byte[] bytes) {
        return md5_digester().digest(bytes);
    }

    public static String md5Hex(final byte[] bytes) {
        return new String(Hex.encode(md5(bytes)));
    }

    private static MessageDigest sha_digester() {
        return getDigester("SHA");
    }

    public static byte[] md5OfString(final String s) {
        // Uses the platform default charset for the string's bytes, so the same string can digest
        // differently under different default charsets.
        return md5(s.getBytes());
    }

    public static String md5HexOfString(final String s) {
        return new String(Hex.encode(md5OfString(s)));
    }


    public static byte[] sha(final byte[] bytes) {
        return sha_digester().digest(bytes);
    }

    public static String shaHex(final byte[] bytes) {
        return new String(Hex.encode(sha(bytes)));
    }

    public static byte[] shaOfString(final String s) {
        return sha(s.getBytes());
    }

    public static String shaHexOfString(final String s) {
        return new String(Hex.encode(shaOfString(s)));
    }
}
