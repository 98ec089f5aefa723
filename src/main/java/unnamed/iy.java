/*
 * A TypeEvaluator that blends two packed ARGB colour Integers. It unpacks each channel to the
 * range 0 to 1, converts red, green and blue to linear light by raising them to the power 2.2,
 * interpolates all four channels by the fraction, then converts back with the exponent 1/2.2 and
 * repacks. The single shared instance is held in a and returned by a(). Both values must be
 * Integers, or the casts fail.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class iy implements TypeEvaluator {
    public static final iy a;

    static {
        a = new iy();
    }

    public iy() {
        super();
    }

    public static iy a() {
        return iy.a;
    }

    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        // Each channel is shifted down, masked to one byte and scaled into 0 to 1. For example,
        // 0x80 in the red byte becomes 128 / 255, about 0.502.
        float startA = (((float)((((int)(((Integer)start).intValue()))) >> 24 & 0xFF))) / 255f;
        float startR = (((float)((((int)(((Integer)start).intValue()))) >> 16 & 0xFF))) / 255f;
        float startG = (((float)((((int)(((Integer)start).intValue()))) >> 8 & 0xFF))) / 255f;
        float startB = (((float)((((int)(((Integer)start).intValue()))) & 0xFF))) / 255f;
        float endA = (((float)((((int)(((Integer)end).intValue()))) >> 24 & 0xFF))) / 255f;
        float endR = (((float)((((int)(((Integer)end).intValue()))) >> 16 & 0xFF))) / 255f;
        float endG = (((float)((((int)(((Integer)end).intValue()))) >> 8 & 0xFF))) / 255f;
        float endB = (((float)((((int)(((Integer)end).intValue()))) & 0xFF))) / 255f;
        // Interpolate colour channels in linear space (gamma 2.2), alpha linearly
        float startRLin = ((float)Math.pow(((double)startR), 2.2));
        float startGLin = ((float)Math.pow(((double)startG), 2.2));
        float startBLin = ((float)Math.pow(((double)startB), 2.2));
        float endRLin = ((float)Math.pow(((double)endR), 2.2));
        float endGLin = ((float)Math.pow(((double)endG), 2.2));
        float endBLin = ((float)Math.pow(((double)endB), 2.2));
        float rLin = startRLin + (endRLin - startRLin) * fraction;
        float gLin = startGLin + (endGLin - startGLin) * fraction;
        float bLin = startBLin + (endBLin - startBLin) * fraction;
        float alpha = startA + (endA - startA) * fraction;
        // Alpha 1.0 rounds to 255, and 255 << 24 goes negative as an int but still gives the right
        // bit pattern once ORed. Blending black 0xFF000000 and white 0xFFFFFFFF at 0.5 gives
        // linear 0.5 per channel, then 0.5^(1/2.2) ≈ 0.73, times 255 rounds to 186, which makes
        // 0xFFBABABA rather than the 0xFF808080 of a plain blend.
        int ch = Math.round(alpha * 255f) << 24;
        return Integer.valueOf(ch | Math.round(((((float)Math.pow(((double)rLin), 0.45454545454545453))) * 255f)) << 16 | Math.round(((((float)Math.pow(((double)gLin), 0.45454545454545453))) * 255f)) << 8 | Math.round(((((float)Math.pow(((double)bLin), 0.45454545454545453))) * 255f)));
    }
}
