/*
 * Sends a shader's uniforms on each draw from values kept on the Java side. The constructor scans
 * the fragment shader source for each name's declared type to learn its width. onDrawArraysPre
 * then walks the names with a running offset into the flat uniforms array, and afterwards sets the
 * texel sizes, the capped points and the mask. The mask bitmap is uploaded during the draw, only
 * when it has changed or has no texture yet, and its texture is freed in onDestroy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A filter whose fragment shader takes named uniforms (float, int or vec2 to vec4), set from one
 * flat array of values in the order of the names, and optionally an array of points, "points",
 * with their number in "pointCount" (the red-eye filter's eyes, as x, y and radius). Shaders that
 * sample neighbours get the texel size in "texelWidth"/"texelHeight" or
 * "imageWidthFactor"/"imageHeightFactor". A shader with a "maskTexture" sampler gets the mask
 * given to onBitmap (as texture unit 3) and "hasMask" set to 1 once there is one.
 */
public class ParamFilter extends GlFilter implements BitmapCallback {
    public static final int MAX_POINTS = 16;

    public final String[] names;
    /**
     * Components per name: 1 for float or int, 2 to 4 for vecN; they fix how far each name reads
     * into uniforms.
     */
    public final int[] sizes;
    public final boolean[] integers;
    /**
     * Flat values in name order: names a (float) and b (vec3) take uniforms[0] and uniforms[1..3].
     */
    public final float[] uniforms;
    public float[] values = new float[0];
    public Bitmap mask;
    public boolean maskDirty;
    /**
     * -1 while no GL texture holds the mask.
     */
    public int maskTexture = -1;

    public ParamFilter(String vertexShader, String fragmentShader, String[] names, float[] uniforms) {
        super(vertexShader, fragmentShader);
        this.names = names;
        this.sizes = new int[names.length];
        this.integers = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            // The optional word ending in p matches a precision qualifier such as mediump; an
            // undeclared name falls back to float.
            Matcher m = Pattern.compile("uniform\\s+(?:\\w+p\\s+)?(float|int|vec2|vec3|vec4)\\s+" + names[i] + "\\b")
                    .matcher(fragmentShader);
            String type = m.find() ? m.group(1) : "float";
            integers[i] = type.equals("int");
            // For example, vec3 gives '3' - '0' = 3.
            sizes[i] = type.startsWith("vec") ? type.charAt(3) - '0' : 1;
        }
        this.uniforms = uniforms.clone();
    }

    public ParamFilter(ParamFilter other) {
        this(other.vertexShader, other.fragmentShader, other.names, other.uniforms);
        this.values = other.values;
        // Going through onBitmap marks the mask dirty, so the copy uploads its own texture on its
        // first draw.
        onBitmap(other.mask);
    }

    @Override
    public GlFilter copy() {
        return new ParamFilter(this);
    }

    /**
     * The points, three values each; those past MAX_POINTS are left out.
     */
    public void setValues(float[] values) {
        this.values = values.clone();
    }

    @Override
    public void onBitmap(Bitmap mask) {
        this.mask = mask;
        maskDirty = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
            // Reset so that a later draw uploads the mask again.
            maskTexture = -1;
        }
    }

    public void bindMask(int program) {
        int location = GLES20.glGetUniformLocation(program, "maskTexture");
        if (location < 0) {
            // A shader without the sampler gets neither the texture nor hasMask.
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // A recycled bitmap is not read; a texture already made from it stays bound.
        if (mask != null && !mask.isRecycled() && (maskDirty || maskTexture == -1)) {
            // ALPHA_8 rows are byte-aligned.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            maskTexture = OpenGlUtils.loadTexture(mask, maskTexture, false);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            maskDirty = false;
        }
        if (maskTexture != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(location, 3);
        }
        // Leaves unit 0 active again after binding on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        setIfPresent(program, "hasMask", maskTexture != -1 ? 1f : 0f);
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        int program = getProgram();
        int offset = 0;
        for (int i = 0; i < names.length; i++) {
            int location = GLES20.glGetUniformLocation(program, names[i]);
            float[] u = uniforms;
            // A name the program lacks still advances offset, so later names read their own
            // values.
            if (location >= 0) {
                if (integers[i]) {
                    // Int uniforms are rounded, so 2.6 becomes 3.
                    GLES20.glUniform1i(location, Math.round(u[offset]));
                } else if (sizes[i] == 1) {
                    GLES20.glUniform1f(location, u[offset]);
                } else if (sizes[i] == 2) {
                    GLES20.glUniform2f(location, u[offset], u[offset + 1]);
                } else if (sizes[i] == 3) {
                    GLES20.glUniform3f(location, u[offset], u[offset + 1], u[offset + 2]);
                } else {
                    GLES20.glUniform4f(location, u[offset], u[offset + 1], u[offset + 2], u[offset + 3]);
                }
            }
            offset += sizes[i];
        }
        // Falls back to the view size, at least 1, so the reciprocals below never divide by zero.
        int w = imageWidth > 0 ? imageWidth : Math.max(width, 1);
        int h = imageHeight > 0 ? imageHeight : Math.max(height, 1);
        setIfPresent(program, "texelWidth", 1f / w);
        setIfPresent(program, "texelHeight", 1f / h);
        setIfPresent(program, "imageWidthFactor", 1f / w);
        setIfPresent(program, "imageHeightFactor", 1f / h);
        // Trailing values short of a triple are ignored: 10 values give 3 points, and 60 give 20,
        // capped at 16.
        int count = Math.min(values.length / 3, MAX_POINTS);
        int pointsLocation = GLES20.glGetUniformLocation(program, "points");
        // With no points nothing is uploaded, but pointCount is still set to 0.
        if (pointsLocation >= 0 && count > 0) {
            GLES20.glUniform3fv(pointsLocation, count, values, 0);
        }
        setIfPresent(program, "pointCount", count);
        bindMask(program);
    }

    public static void setIfPresent(int program, String name, float value) {
        int location = GLES20.glGetUniformLocation(program, name);
        if (location >= 0) {
            GLES20.glUniform1f(location, value);
        }
    }
}
