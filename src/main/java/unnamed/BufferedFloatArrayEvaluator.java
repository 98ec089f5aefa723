package unnamed;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between {@code float} array
 * values.
 */
public class BufferedFloatArrayEvaluator implements TypeEvaluator<float[]> {

    /**
     * When set, every call writes into and returns this same array, so each result is overwritten
     * by the next evaluate.
     */
    public float[] buffer;

    /**
     * Construct a BufferedFloatArrayEvaluator that writes its results into the given buffer,
     * or into a new array when the buffer is null.
     */
    public BufferedFloatArrayEvaluator(float[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Interpolates between the float arrays
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start float array
     * @param endValue   The end float array
     * @return A float array where each element is an interpolation between the same element in
     * in startValue and endValue.
     */
    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] array;
        if (buffer == null) {
            array = new float[startValue.length];
        } else {
            array = buffer;
        }
        // The output length drives the loop. Both inputs must have at least that many elements.
        for (int i = 0; i < array.length; i++) {
            float start = startValue[i];
            float end = endValue[i];
            // For example, fraction 0.25 between 0 and 8 gives 2.
            array[i] = start + (fraction * (end - start));
        }
        return array;
    }
}
