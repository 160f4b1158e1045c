/*
 * Null-tolerant String helpers used across the app: empty and blank checks, null-safe equality,
 * the gender codes the server sends ("1"/"m"/"male" for male, "0"/"f"/"female" for female), URL
 * encoding, the MD5 token hash, RSA encryption of the password with a base64 public key, and a
 * few small parsers and formatters.
 */
package com.galrania.wetouch.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public abstract class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Also true for a string of white space only, such as "  ".
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Case-sensitive; two nulls are equal, a null and a non-null are not.
     */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isMale(String gender) {
        return isOneOf(gender, "m", "male", "1");
    }

    public static boolean isFemale(String gender) {
        return isOneOf(gender, "f", "female", "0");
    }

    /**
     * The gender that the private feature and free chat are meant for: female.
     */
    public static boolean isPrivilegedGender(String gender) {
        return isFemale(gender);
    }

    private static boolean isOneOf(String gender, String... values) {
        if (gender == null) {
            return false;
        }
        String lower = gender.toLowerCase(Locale.US);
        for (String value : values) {
            if (value.equals(lower)) {
                return true;
            }
        }
        return false;
    }

    /**
     * URL-encodes the value as UTF-8 for a form body, e.g. "a b&c" gives "a+b%26c".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters long.
     */
    public static String md5(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Encrypts the UTF-8 bytes of value with RSA (PKCS#1 padding) under the X.509 public key given
     * in base64, and returns the cipher text in base64 on one line. A key that cannot be read gives
     * "".
     */
    public static String encryptRsa(String value, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * True only for a colour that Color.parseColor accepts, such as "#RRGGBB".
     */
    public static boolean isValidColor(String color) {
        if (isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The character the key types, e.g. KEYCODE_7 gives "7"; a key that types nothing gives "".
     */
    public static String keyCodeToString(int keyCode) {
        int unicodeChar = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar();
        return unicodeChar == 0 ? "" : String.valueOf((char) unicodeChar);
    }

    /**
     * Milliseconds as hours:minutes:seconds, dropping partial seconds: 3,661,999 ms gives
     * "01:01:01".
     */
    public static String formatDuration(long millis) {
        long total = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                total / 3600, (total % 3600) / 60, total % 60);
    }
}
