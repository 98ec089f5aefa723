/*
 * Immutable numerator/denominator pair of longs that acts as a Number. Every numeric conversion
 * goes through doubleValue, and equals and hashCode compare by that double too, so 1/2 equals 2/4.
 * format picks a display string in this order: raw n/d for nonzero over zero, then an integer,
 * then a 1/k form, then the reduced fraction, optionally as a short decimal. The constructor
 * neither normalises signs nor rejects a zero denominator.
 */
package unnamed;

import java.io.Serializable;

/**
 * Rational immutable number
 */
public class Fraction extends Number implements Serializable {

    private static final long serialVersionUID = 510688928138848770L;

    public final long numerator;
    public final long denominator;

    public Fraction(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final long getDenominator() {
        return denominator;
    }

    public final long getNumerator() {
        return numerator;
    }

    @Override
    public final byte byteValue() {
        return (byte) intValue();
    }

    public Fraction reciprocal() {
        return new Fraction(denominator, numerator);
    }

    public Fraction reduce() {
        if (isTooLarge()) {
            return this;
        }
        // Divides by only the first common divisor found, in one step. For example, 12/18 hits i=2
        // and returns 6/9, not 2/3. Even values above 2 and multiples of 5 above 5 are skipped. If
        // either part is below 2 the loop never runs, and this is returned as is.
        for (int i = 2; i <= Math.min(this.denominator, this.numerator); i++) {
            if (((i % 2 == 0) && (i > 2)) || ((i % 5 == 0) && (i > 5))) {
                continue;
            }
            if ((this.denominator % i == 0) && (this.numerator % i == 0)) {
                return new Fraction(this.numerator / i, this.denominator / i);
            }
        }

        return this;
    }

    @Override public double doubleValue() {
        // A zero numerator yields 0.0 even over a zero denominator, so 0/0 gives no NaN; 1/0 gives
        // Infinity.
        return numerator == 0 ? 0.0d : (double) numerator / (double) denominator;
    }

    public boolean isInteger() {
        // 0/0 counts as an integer, so format prints it as "0".
        return this.denominator == 1 || (this.denominator != 0 && this.numerator % this.denominator == 0)
                || (this.denominator == 0 && this.numerator == 0);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj != null && (obj instanceof Fraction)) && doubleValue() == ((Fraction) obj).doubleValue();
    }

    public String format(boolean mayBeDecimal) {

        if (denominator == 0L && numerator != 0L) return toString();

        if (isInteger()) return Integer.toString(intValue());

        // For 3/12: 12 % 3 == 0, so it formats 1/4. With mayBeDecimal that gives "0.25", and
        // otherwise "1/4".
        if (numerator != 1L && denominator % numerator == 0) {
            return new Fraction(1, denominator / numerator).format(mayBeDecimal);
        }

        Fraction reduced = reduce();
        if (mayBeDecimal) {
            String decimal = Double.toString(reduced.doubleValue());
            // The decimal is used only when its string is under five characters. 1/3 gives
            // "0.3333333333333333", so "1/3" is returned.
            if (decimal.length() < 5) return decimal;
        }
        return reduced.toString();
    }

    @Override
    public float floatValue() {
        return numerator == 0L ? 0.0f : (float) numerator / (float) denominator;
    }

    public final boolean isTooLarge() {
        // True once the smaller of the two values reaches 4992: (4991 / 5.0) + 2 = 1000.2 > 1000,
        // while 4991 gives exactly 1000. This caps the loop in reduce.
        return (Math.min(this.denominator, this.numerator) - 1L) / 5.0 + 2.0 > 1000.0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(doubleValue() + 0.0d).hashCode();
    }

    @Override
    public final int intValue() {
        return (int) doubleValue();
    }

    @Override
    public final long longValue() {
        return (long) doubleValue();
    }

    @Override
    public final short shortValue() {
        return (short) intValue();
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
