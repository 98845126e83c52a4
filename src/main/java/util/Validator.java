/*
 * Rejects null or empty email text first, then requires the platform EMAIL_ADDRESS pattern to
 * match the whole string.
 */
package util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input checks of the KYC form.
 */
public final class Validator {
    private Validator() {
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
