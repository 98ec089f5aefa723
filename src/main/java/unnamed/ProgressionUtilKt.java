package unnamed;

public final class ProgressionUtilKt {

    /**
     * Calculates the final element of a bounded arithmetic progression.
     *
     * @param start      first element of the progression
     * @param end        ending bound for the progression
     * @param step       increment, or difference of successive elements in the progression
     * @return the final element of the progression, or {@code end} when the progression is empty
     * @throws IllegalArgumentException when {@code step} is zero
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // Example: start 1, end 9, step 3 gives 9 - 2 = 7, since 1, 4, 7 fits and 10 does not.
            return start >= end ? end : end - differenceModulo(end, start, step);
        } else if (step < 0) {
            // Example: start 10, end 1, step -3 gives 1 + 0 = 1, covering 10, 7, 4, 1.
            return start <= end ? end : end + differenceModulo(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /**
     * Calculates a non-negative difference of two integers modulo a positive integer.
     * @param a - first element of the progression
     * @param b - second element of the progression
     * @param modulus - modulus, the integer should be positive
     * @return the difference of {@code a} and {@code b} modulo {@code modulus}, in the range from {@code 0} to {@code modulus - 1}
     */
    public static final int differenceModulo(int a, int b, int modulus) {
        // Reducing each operand first keeps the subtraction between -(modulus-1) and modulus-1, so
        // it cannot overflow the way a - b could.
        return mod(mod(a, modulus) - mod(b, modulus), modulus);
    }

    /**
     * Calculates the mathematical modulo of an integer.
     * @param a - dividend, any integer
     * @param b - modulus, any positive integer
     * @return [a % b] shifted into the range from 0 to b - 1
     */
    public static final int mod(int a, int b) {
        int mod = a % b;
        // Java's % keeps the dividend's sign. For example, -7 % 3 is -1, shifted to 2.
        return mod >= 0 ? mod : mod + b;
    }
}
