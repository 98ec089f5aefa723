package unnamed;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * Phone numbers as the server takes them and as the user reads them.
 */
public final class PhoneNumbers {

    private PhoneNumbers() {
    }

    /**
     * Digits and a leading '+' only: separators are dropped and letters become their keypad digits.
     * Null stays null.
     */
    public static String normalize(String number) {
        return number != null ? PhoneNumberUtils.normalizeNumber(number) : null;
    }

    /**
     * Grouped by the rules of the device's country; a number those rules cannot format is returned
     * as it is.
     */
    public static String format(String number) {
        if (number == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }
}
