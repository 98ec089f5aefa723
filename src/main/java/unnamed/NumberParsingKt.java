/*
 * Parses a string into an Integer or Long in a given radix, returning null instead of throwing
 * when the text is empty, holds a character that is not a digit of the radix, is a lone sign, or
 * does not fit the type. Both parsers take an optional leading '+' or '-', build the value as a
 * negative running total checked against a negative limit, and negate it at the end for
 * non-negative input.
 */
package unnamed;

import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;

public class NumberParsingKt extends DefaultBackoffState {
    /**
     * Decimal shortcut; all checks and parsing happen in toIntOrNullRadix.
     */
    public static final Integer toIntOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$toIntOrNull");
        return toIntOrNullRadix(str, 10);
    }

    public static final Integer toIntOrNullRadix(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "$this$toIntOrNull");
        // checkRadix throws IllegalArgumentException for a radix outside 2..36, so a bad radix is
        // an error rather than a null result.
        CharsKt.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int result = 0;
        char firstChar = str.charAt(0);
        // A first character below '0' can only be a sign; any other such character, or a sign with
        // no digits after it, yields null.
        int comparison = Intrinsics.compare(firstChar, 48);
        // limit is the lowest allowed running total: minus Integer.MAX_VALUE for unsigned or '+'
        // input, Integer.MIN_VALUE once '-' is seen, so "-2147483648" parses but "2147483648" does
        // not.
        int limit = -2147483647;
        int index = 1;
        boolean isNegative;
        if (comparison < 0) {
            if (length == 1) {
                return null;
            }
            if (firstChar == '-') {
                limit = Integer.MIN_VALUE;
                isNegative = true;
            } else {
                if (firstChar != '+') {
                    return null;
                }
                isNegative = false;
            }
        } else {
            isNegative = false;
            index = 0;
        }
        // The value is accumulated negatively so that the minimum value fits.
        int limitBeforeMul = -59652323;
        while (index < length) {
            int digit = CharsKt.digitOf(str.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -59652323) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            int multiplied = result * radix;
            // Example "2147483648": before the last digit result is -214748364, multiplied is
            // -2147483640 and limit + digit is -2147483639, so this check returns null.
            if (multiplied < limit + digit) {
                return null;
            }
            result = multiplied - digit;
            index++;
        }
        // Example "-128": result goes -1, -12, -128 and is returned as is; for "+128" the same
        // total is negated to 128.
        return isNegative ? result : -result;
    }

    public static final Long toLongOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$toLongOrNull");
        return toLongOrNullRadix(str, 10);
    }

    public static final Long toLongOrNullRadix(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "$this$toLongOrNull");
        CharsKt.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int index = 0;
        char firstChar = str.charAt(0);
        int comparison = Intrinsics.compare(firstChar, 48);
        long limit = -9223372036854775807L;
        // Here isNegative starts true and is cleared for '+' or an unsigned first digit; both sign
        // branches move index past the sign.
        boolean isNegative = true;
        if (comparison < 0) {
            if (length == 1) {
                return null;
            }
            if (firstChar == '-') {
                limit = Long.MIN_VALUE;
                index = 1;
            } else {
                if (firstChar != '+') {
                    return null;
                }
                index = 1;
                isNegative = false;
            }
        } else {
            isNegative = false;
        }
        // The value is accumulated negatively so that the minimum value fits.
        long result = 0L;
        long limitBeforeMul = -256204778801521550L;
        while (index < length) {
            int digit = CharsKt.digitOf(str.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -256204778801521550L) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            long multiplied = result * radix;
            long digitValue = digit;
            // Same overflow test as the int parser, done in long arithmetic.
            if (multiplied < limit + digitValue) {
                return null;
            }
            result = multiplied - digitValue;
            index++;
        }
        return isNegative ? result : -result;
    }
}
