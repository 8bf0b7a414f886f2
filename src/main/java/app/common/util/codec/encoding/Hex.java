/*
 * Turns bytes into lowercase hexadecimal text, two digits per byte, by indexing a
 * sixteen-character digit table.
 */
package app.common.util.codec.encoding;

/**
 * 十六进制编码.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte, high nibble first, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static char[] encode(final byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: (byte) 0xa0 is -96, shifting by four gives -6, and
            // masking gives 10, which is the digit 'a'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return out;
    }
}
