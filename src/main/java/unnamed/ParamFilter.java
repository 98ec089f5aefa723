package unnamed;

import android.opengl.GLES20;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A filter whose fragment shader takes named uniforms (float, int or vec2 to vec4), set from one
 * flat array of values in the order of the names, and optionally an array of points, "points",
 * with their number in "pointCount" (the red-eye filter's eyes, as x, y and radius). Shaders that
 * sample neighbours get the texel size in "texelWidth"/"texelHeight" or
 * "imageWidthFactor"/"imageHeightFactor".
 */
public class ParamFilter extends GlFilter {
    public static final int MAX_POINTS = 16;

    public final String[] names;
    public final int[] sizes;
    public final boolean[] integers;
    public final float[] uniforms;
    public float[] values = new float[0];

    public ParamFilter(String vertexShader, String fragmentShader, String[] names, float[] uniforms) {
        super(vertexShader, fragmentShader);
        this.names = names;
        this.sizes = new int[names.length];
        this.integers = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            Matcher m = Pattern.compile("uniform\\s+(?:\\w+p\\s+)?(float|int|vec2|vec3|vec4)\\s+" + names[i] + "\\b")
                    .matcher(fragmentShader);
            String type = m.find() ? m.group(1) : "float";
            integers[i] = type.equals("int");
            sizes[i] = type.startsWith("vec") ? type.charAt(3) - '0' : 1;
        }
        this.uniforms = uniforms.clone();
    }

    public ParamFilter(ParamFilter other) {
        this(other.vertexShader, other.fragmentShader, other.names, other.uniforms);
        this.values = other.values;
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
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        int program = getProgram();
        int offset = 0;
        for (int i = 0; i < names.length; i++) {
            int location = GLES20.glGetUniformLocation(program, names[i]);
            float[] u = uniforms;
            if (location >= 0) {
                if (integers[i]) {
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
        int w = imageWidth > 0 ? imageWidth : Math.max(width, 1);
        int h = imageHeight > 0 ? imageHeight : Math.max(height, 1);
        setIfPresent(program, "texelWidth", 1f / w);
        setIfPresent(program, "texelHeight", 1f / h);
        setIfPresent(program, "imageWidthFactor", 1f / w);
        setIfPresent(program, "imageHeightFactor", 1f / h);
        int count = Math.min(values.length / 3, MAX_POINTS);
        int pointsLocation = GLES20.glGetUniformLocation(program, "points");
        if (pointsLocation >= 0 && count > 0) {
            GLES20.glUniform3fv(pointsLocation, count, values, 0);
        }
        setIfPresent(program, "pointCount", count);
    }

    public static void setIfPresent(int program, String name, float value) {
        int location = GLES20.glGetUniformLocation(program, name);
        if (location >= 0) {
            GLES20.glUniform1f(location, value);
        }
    }
}
