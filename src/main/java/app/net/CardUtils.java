package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.KeyStore;

import app.pay.adapter.TranMethod;
import app.pay.report.LaunchCallback;

import com.bumptech.glide.Glide;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import logic.TranOptionLogic;

/**
 * The request codec (AES of the text under one of KeyStore's keys, the key's digit in front), the
 * card field checks and small helpers of the pay screens.
 */
public final class CardUtils {
    /**
     * The screen size once a dialog has read it; 0 while unknown.
     */
    public static int screenWidth;
    public static int screenHeight;

    private CardUtils() {
    }

    /**
     * slot is one digit that KeyStore.keys maps to the key text. Its UTF-8 bytes must be 16, 24 or
     * 32 long for AES, or init throws.
     */
    private static Cipher cipher(int mode, char slot) throws Exception {
        String key = KeyStore.keys.get(slot);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /**
     * The key's digit followed by the Base64 of the encrypted UTF-8 text.
     */
    public static String encode(String text) throws Exception {
        // A random key is taken per call, so the same text can encode differently. The digit in
        // front tells decode which key to use.
        char slot = KeyStore.HEX_DIGITS[KeyStore.randomIndex()];
        byte[] data = cipher(Cipher.ENCRYPT_MODE, slot).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the result on one line, and decode reads it with the same flag.
        return slot + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The text encode made, or null for anything else (the list requests then read plain JSON).
     */
    public static String decode(String text) {
        // A first character that isn't a key digit marks plain text, so null is returned before
        // any decryption.
        if (TextUtils.isEmpty(text) || KeyStore.keys.get(text.charAt(0)) == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text.substring(1), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, text.charAt(0)).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, the wrong key or bad padding also give null.
            return null;
        }
    }

    /**
     * host + path + "?" and the URL-encoded pairs; null values are left out.
     */
    public static String buildGetUrl(String host, String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(host + path);
        // A path that already carries a query gets its pairs after "&".
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // URLEncoder does form encoding, so a space becomes "+". Example: host "h", path
                // "/p" and {"q":"a b"} give "h/p?q=a+b".
                url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (Exception e) {
            // The pairs appended before the exception stay in the URL.
            e.printStackTrace();
        }
        return url.toString();
    }

    /**
     * A cache value stored with its time: 13 digits of save time, '-', seconds to keep, ' '.
     */
    public static boolean hasTimePrefix(byte[] data) {
        // Example: "1700000000000-3600 payload" has '-' at 13 and the first space at 18. A space
        // at 14 or earlier means there are no seconds digits.
        return data != null && data.length > 15 && data[13] == '-' && indexOf(data, (byte) ' ') > 14;
    }

    public static boolean isExpired(byte[] data) {
        // Values without the prefix never expire.
        if (!hasTimePrefix(data)) {
            return false;
        }
        String saveTime = new String(data, 0, 13);
        // Leading zeros are stripped, and an all-zero time counts as 0.
        while (saveTime.startsWith("0")) {
            saveTime = saveTime.substring(1);
        }
        long saved = saveTime.isEmpty() ? 0 : Long.parseLong(saveTime);
        // The seconds are the digits between '-' and the first space. Anything else there throws
        // NumberFormatException.
        long seconds = Long.parseLong(new String(data, 14, indexOf(data, (byte) ' ') - 14));
        // Example: saved at 1700000000000 with 3600 seconds, the value expires after 1700003600000
        // ms.
        return System.currentTimeMillis() > saved + seconds * 1000;
    }

    private static int indexOf(byte[] data, byte b) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Luhn check over 12 to 19 digits; spaces are ignored.
     */
    public static boolean isValidCardNumber(String number) {
        if (number == null) {
            return false;
        }
        // Only spaces are dropped, so dashes or other separators fail the digit check.
        String digits = number.replace(" ", "");
        if (digits.length() < 12 || digits.length() > 19 || !TextUtils.isDigitsOnly(digits)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            // Every second digit from the right is doubled, with 9 taken off when above 9.
            // Example: "4111 1111 1111 1111" sums to 30 and passes.
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    public static boolean isValidExpiryMonth(String month) {
        // At most two digits, so "07" passes and "007" fails.
        if (TextUtils.isEmpty(month) || !TextUtils.isDigitsOnly(month) || month.length() > 2) {
            return false;
        }
        int m = Integer.parseInt(month);
        return m >= 1 && m <= 12;
    }

    /**
     * A valid month of this year or a later one; a two-digit year means 20yy.
     */
    public static boolean isValidExpiry(String month, String year) {
        if (!isValidExpiryMonth(month) || TextUtils.isEmpty(year) || !TextUtils.isDigitsOnly(year)
                || (year.length() != 2 && year.length() != 4)) {
            return false;
        }
        // Example: "27" becomes 2027. A four-digit year is taken as given.
        int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. The current month itself still passes.
        return y > thisYear || (y == thisYear && Integer.parseInt(month) >= now.get(Calendar.MONTH) + 1);
    }

    public static boolean isValidCvv(String cvv) {
        // Needs a length of 3 or 4 and digits only, so "" fails.
        return cvv != null && (cvv.length() == 3 || cvv.length() == 4) && TextUtils.isDigitsOnly(cvv);
    }

    public static boolean isValidCardName(String name) {
        // Names of only whitespace fail.
        return name != null && !TextUtils.isEmpty(name.trim());
    }

    public static boolean isValidCardInfo(String expiryMonth, String cardNumber, String cvv, String expiryYear, String cardName) {
        return isValidCardNumber(cardNumber) && isValidExpiry(expiryMonth, expiryYear) && isValidCvv(cvv)
                && isValidCardName(cardName);
    }

    /**
     * Hides the field's error when it passed, else shows the empty or the invalid tip.
     */
    public static void validateField(View field, String text, TextView error, int emptyTipRes, int invalidTipRes, boolean pass) {
        if (pass) {
            field.setSelected(false);
            error.setVisibility(View.GONE);
        } else {
            // An empty text always shows the empty tip rather than the invalid one.
            showFieldError(field, error, TextUtils.isEmpty(text) ? emptyTipRes : invalidTipRes);
        }
    }

    public static void showFieldError(View field, TextView error, int tipRes) {
        // The selected state marks the field as in error; validateField clears it on a pass.
        field.setSelected(true);
        error.setText(tipRes);
        error.setVisibility(View.VISIBLE);
    }

    /**
     * The user's saved cards are kept under the order's phone number.
     */
    public static String getToken(TranOdr odr) {
        // null when there is no order. getCardKey returns the same value.
        return odr == null ? null : odr.getPhoneNumber();
    }

    public static String getCardKey(TranOdr odr) {
        return getToken(odr);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        // The placeholder also stands in when loading fails.
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * The app packages that can pay with the tran type; none when no method serves it.
     */
    public static String[] getInstalledApps(Context context, String tranType) {
        TranMethod method = TranOptionLogic.findTranType(tranType);
        String[] packages = method == null ? null : method.getUpiAppPackages(context);
        // Never null: no method, or a method returning null, both give an empty array.
        return packages == null ? new String[0] : packages;
    }

    /**
     * Lets the tran type's method check that the option can start; without a method the callback
     * is told at once.
     */
    public static void loadGoogleState(Context context, String tranType, TranOption option, String code, LaunchCallback callback) {
        TranMethod method = TranOptionLogic.findTranType(tranType);
        if (method == null) {
            callback.onDone();
        } else {
            method.launchTran(context, option, code, callback);
        }
    }
}
