/*
 * Computes an HMAC-SHA1 of a string with a fixed key and returns it as lower-case hex.
 */
package air.dus.airport.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Utility class to create a security hash for the portal url.
 */
public final class UrlSignUtils {
    private UrlSignUtils() {
        // Util class
    }

    /**
     * Creates a security hash for the portal url.
     */
    public static String stringToHmacSha1(final String data) {
        String result = "";
        try {
            final String key = "HMAC_KEY_PLACEHOLDER";
            // The key is encoded as UTF-8, while the data is encoded as ASCII, where characters
            // outside ASCII become '?' before signing.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes("ASCII"));

            StringBuilder sb = new StringBuilder();
            // Each of the 20 digest bytes becomes two hex digits, giving 40 characters. Example:
            // byte -1 masked with 0xFF is 255, giving "ff"; byte 5 gives "5", which is padded to
            // "05".
            for (byte aRawHmac : rawHmac) {
                String hex = Integer.toHexString(aRawHmac & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            result = sb.toString();
        } catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e) {
            Timber.e(e);
        }
        return result;
    }
}
