/*
 * Converts between bytes and standard Base64 text using the +/ alphabet and = padding. A table
 * built once maps each character code to its 6-bit value, or to -1 for characters that decode
 * skips. encode packs every three input bytes into four characters. decode accumulates 6-bit
 * values and emits a byte whenever eight bits are ready. The String overloads use the platform
 * default charset.
 */
package org.minovan.launcher.layawebview;

public class Base64Utils
{
    /**
     * Indexes 0 to 63 are the digits. Index 64 is '=', which encode writes when a group lacks its
     * second or third byte.
     */
    private static char[] alphabet;
    private static byte[] codes;
    private static Base64Utils utils;
    
    static {
        Base64Utils.utils = null;
        Base64Utils.alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
        // Covers all 256 byte-sized codes, so decode can index any char up to 0xFF. '=' and
        // whitespace stay -1 and are ignored.
        Base64Utils.codes = new byte[256];
        for (int i = 0; i < 256; ++i) {
            Base64Utils.codes[i] = -1;
        }
        for (int i = 65; i <= 90; ++i) {
            Base64Utils.codes[i] = (byte)(i - 65);
        }
        for (int i = 97; i <= 122; ++i) {
            Base64Utils.codes[i] = (byte)(26 + i - 97);
        }
        for (int i = 48; i <= 57; ++i) {
            Base64Utils.codes[i] = (byte)(52 + i - 48);
        }
        Base64Utils.codes[43] = 62;
        Base64Utils.codes[47] = 63;
    }
    
    /**
     * Lazily creates one shared instance under the class lock. The class has no instance state,
     * and every conversion method is static.
     */
    public static Base64Utils getInstance() {
        if (Base64Utils.utils == null) {
            synchronized (Base64Utils.class) {
                if (Base64Utils.utils == null) {
                    Base64Utils.utils = new Base64Utils();
                }
            }
        }
        return Base64Utils.utils;
    }
    
    public static String encode(final String str) {
        byte[] bts = str.getBytes();
        return new String(encode(bts));
    }
    
    public static String decode(final String str) {
        char[] data = str.toCharArray();
        return new String(decode(data));
    }
    
    public static char[] encode(final byte[] data) {
        // Rounds up to whole 3-byte groups, so 1 byte gives 4 chars and 4 bytes give 8.
        final char[] out = new char[(data.length + 2) / 3 * 4];
        int i = 0;
        int index = 0;
        while (i < data.length) {
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & data[i]) << 8;
            if (i + 1 < data.length) {
                val |= (0xFF & data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if (i + 2 < data.length) {
                val |= (0xFF & data[i + 2]);
                quad = true;
            }
            // For example, the single byte 'M' (0x4D) gives val 0x4D0000. The last two chars
            // become '=', then index 16 gives 'Q' and index 19 gives 'T', producing TQ==.
            out[index + 3] = Base64Utils.alphabet[quad ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 2] = Base64Utils.alphabet[trip ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 1] = Base64Utils.alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = Base64Utils.alphabet[val & 0x3F];
            i += 3;
            index += 4;
        }
        return out;
    }
    
    public static byte[] decode(final char[] data) {
        int len = data.length;
        for (int i = 0; i < data.length; ++i) {
            // Counts only characters that carry data, so padding, line breaks and other symbols
            // shrink the expected output length.
            if (data[i] > '\u00ff' || Base64Utils.codes[data[i]] < 0) {
                --len;
            }
        }
        // Each full group of 4 chars yields 3 bytes, a trailing 3 yields 2 and a trailing 2 yields
        // 1. TQ== has 2 data chars, so it decodes to 1 byte.
        int outLength = len / 4 * 3;
        if (len % 4 == 3) {
            outLength += 2;
        }
        if (len % 4 == 2) {
            ++outLength;
        }
        final byte[] out = new byte[outLength];
        int shift = 0;
        int accum = 0;
        int index = 0;
        for (int ix = 0; ix < data.length; ++ix) {
            int value = (data[ix] <= '\u00ff') ? Base64Utils.codes[data[ix]] : -1;
            if (value >= 0) {
                accum <<= 6;
                shift += 6;
                accum |= value;
                // Tracing TQ==: T adds 19 with shift 6. Q makes accum 1232 with shift 12. That
                // emits 1232 >> 4 = 77 ('M') and leaves 4 bits pending.
                if (shift >= 8) {
                    out[index++] = (byte)(accum >> (shift -= 8) & 0xFF);
                }
            }
        }
        if (index != out.length) {
            throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
        }
        return out;
    }
}
