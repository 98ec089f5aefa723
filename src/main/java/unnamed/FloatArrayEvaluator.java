/*
 * Blends two float arrays element by element by linear interpolation, writing into the array given
 * at construction, or into a fresh array per call when that was null.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    public float[] result;

    public FloatArrayEvaluator(float[] defInitFloats) {
        this.result = defInitFloats;
    }

    @Override
    public float[] evaluate(float fraction, float[] a, float[] b) {
        float[] out = result;
        if (out == null) {
            out = new float[a.length];
        }

        for (int i = 0; i < out.length; i++) {
            float v = a[i];
            // Example: fraction 0.25, a 2, b 6 gives 2 + 4 × 0.25 = 3; a and b must be at least as
            // long as out.
            out[i] = v + ((b[i] - v) * fraction);
        }
        return out;
    }
}
