package unnamed;

import java.lang.reflect.Array;

/**
 * Small collection of array utilities.
 */
public class ArrayUtils {

    /**
     * Returns a new array with the prepended element.
     * @param column the element to prepend
     * @param remaining the remaining elements
     * @return the new array
     */
    public static Column[] prepend(Column column, Column[] remaining) {
        // One slot longer: column goes to index 0 and remaining is shifted by one.
        Column[] r = new Column[remaining.length + 1];
        r[0] = column;
        System.arraycopy(remaining, 0, r, 1, remaining.length);
        
        return r;
    }
    
    /**
     * Concatenates the given Column arrays.
     * @param arr the variable number of arrays
     * @return the concatenated array
     */
    public static Column[] concatAll(Column[]... arr) {
        
        // Lengths are totalled first so the result is allocated once. Example: lengths 2, 0 and 3
        // give 5; no arrays give an empty array.
        int count = 0;
        for (Column[] c : arr) {
            count += c.length;
        }
        
        Column[] result = new Column[count];
        int start = 0;
        for (Column[] c : arr) {
            System.arraycopy(c, 0, result, start, c.length);
            start += c.length;
        }
        
        return result;
    }
    /**
     * Concatenates the two arrays.
     * @param left the left array
     * @param right the right array
     * @return the concatenated array
     */
    public static <T> T[] concat(T[] left, T[] right) {
        // The result takes left's runtime component type; an element of right that is not an
        // instance of it throws ArrayStoreException.
        T[] result = newArrayOfSize(left, left.length + right.length);
        
        System.arraycopy(left, 0, result, 0, left.length);
        System.arraycopy(right, 0, result, left.length, right.length);
        
        return result;
    }
    /**
     * Instantiate an array of type T by reusing the reflection
     * information from the input array.
     * @param array the input array
     * @param size the new size of the array
     * @return the new array of the determined type
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] newArrayOfSize(T[] array, int size) {
        // Array.newInstance keeps the runtime component type, which a cast new Object[size] would
        // not.
        return (T[])Array.newInstance(array.getClass().getComponentType(), size);
    }
    
    public static String[] toStringArray(SqlExpression[] in) {
        // A null array gives null; a null element throws NullPointerException.
        if (in == null) {
            return null;
        }
        String[] res = new String[in.length];
        for (int i = 0; i < in.length; i++) {
            res[i] = in[i].toString();
        }
        return res;
    }
    public static SqlExpression[] fromStringArray(String[] in) {
        if (in == null) {
            return null;
        }
        SqlExpression[] res = new SqlExpression[in.length];
        for (int i = 0; i < in.length; i++) {
            res[i] = SqlExpression.of(in[i]);
        }
        return res;
    }
}
