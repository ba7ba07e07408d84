/*
 * Hashing and hex helpers: a MessageDigest is created by algorithm name, fed from a string, a byte
 * array or a stream, and its bytes are turned into lowercase or uppercase hex. hashString produces
 * the disk-cache key used by ImageLoader. Unlike the other helpers, it falls back to the decimal
 * String.hashCode instead of throwing when the algorithm is unavailable.
 */
package com.easefun.polyvsdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /*****for hash****/
    /**
     * Hashes the string; falls back to its hashCode if the algorithm is unavailable.
     */
    public static String hashString(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, unlike digestUtf8.
            messageDigest.update(input.getBytes());
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(input.hashCode());
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String result = Integer.toHexString(0xFF & bytes[i]);
            // Pads single-digit values: byte 0x0A gives "a", which is written as "0a".
            if (result.length() == 1) {
                sb.append('0');
            }
            sb.append(result);
        }
        return sb.toString();
    }

    public static String hashToHexString(String hash) {
        StringBuilder builder = new StringBuilder();

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] b = digest.digest(hash.getBytes());

            for (int i=0; i < b.length; i++) {
                // OR-ing 0x100 forces three hex digits and substring drops the leading 1: 0x0A
                // becomes "10a", then "0a".
                builder.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1, 3));
            }
        } catch (NoSuchAlgorithmException e) {
            // Unlike hashString, an unavailable algorithm is raised here as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        return builder.toString();
    }
    /*****for hash****/

    /*****for digest****/
    /**
     * Digests a stream.
     *
     * @param data
     * @return
     * @throws IOException
     */
    public static byte[] digestStream(InputStream data) throws IOException {
        return updateAndDigest(getDigest(), data);
    }

    /**
     * Returns the default MessageDigest.
     *
     * @return
     */
    public static MessageDigest getDigest() {
        // Creates a new instance on each call, so the helpers built on it share no digest state.
        return getDigestInstance("");
    }

    /**
     * Returns a MessageDigest for the provided hashAlgorithm
     *
     * @param algorithm
     * @return
     */
    public static MessageDigest getDigestInstance(String algorithm) {
        // Wraps the checked NoSuchAlgorithmException in an unchecked IllegalArgumentException.
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }


    private static byte[] updateAndDigest(MessageDigest digest, InputStream data) throws IOException {
        return updateFromStream(digest, data).digest();
    }


    /**
     * Reads to the end of the stream in 1 KB chunks and returns the same digest, so callers can
     * chain digest(). The stream is not closed here.
     */
    public static MessageDigest updateFromStream(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = data.read(buffer, 0, buffer.length)) > -1) {
            digest.update(buffer, 0, read);
        }

        return digest;
    }

    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, true);
    }

    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return encodeHexWithTable(data, toLowerCase ? HEX_LOWER_DIGITS : HEX_UPPER_DIGITS);
    }

    /**
     * The output is twice the input length, high nibble first: byte 0xAB becomes 'a', 'b' with the
     * lowercase table.
     */
    protected static char[] encodeHexWithTable(byte[] data, char[] table){
        int length = data.length;
        char[] result = new char[length << 1];
        int i = 0, index = 0;
        while (index < length) {
            result[i++] = table[(data[index] & 0xF0) >>> 4];
            result[i++] = table[data[index] & 0x0F];
            index++;
        }
        return result;
    }

    private final static char[] HEX_LOWER_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private final static char[] HEX_UPPER_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /*****for digest****/

    /**
     * Digests the UTF-8 bytes of the string with the default digest.
     *
     * @param data Data to digest
     * @return digest
     */
    public static byte[] digestUtf8(String data) {
        return digest(getUtf8Bytes(data));
    }

    public static byte[] getUtf8Bytes(String data) {
        return getBytes(data, Charset.forName("UTF-8"));
    }

    private static byte[] getBytes(String data, Charset charset) {
        // A null string yields null.
        return data == null ? null : data.getBytes(charset);
    }

    /**
     * Digests the bytes with the default digest.
     *
     * @param data Data to digest
     * @return digest
     */
    public static byte[] digest(byte[] data) {
        return getDigest().digest(data);
    }

}
