/*
 * Feeds two-pass shaders their per-pass texel step. The first filter gets a horizontal step and
 * the second a vertical one, each divided by the current width or height. The uniforms are set
 * after init and again after every size change, once both passes exist.
 */
package unnamed;

import android.opengl.GLES20;

public class TexelOffsetFilter extends DoubleEntryList {
    public TexelOffsetFilter(String vertexShader, String fragmentShader, String vertexShader2, String fragmentShader2) {
        super(vertexShader, fragmentShader, vertexShader2, fragmentShader2);
    }

    public TexelOffsetFilter(TexelOffsetFilter filter) {
        super(filter);
    }

    public void updateTexelOffsets() {

        // Does nothing until at least two filters exist; any filters after the second are left
        // untouched.
        if (null != filters && filters.size() >= 2) {
            float horizontalOffset = getHorizontalOffset();
            GlFilter horizontalFilter = filters.get(0);
            int horizontalWidthLocation = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "texelWidthOffset");
            int horizontalHeightLocation = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "texelHeightOffset");
            // Dividing by width turns a pixel offset into a texture-coordinate step, so 2 pixels
            // over a 400-wide image gives 0.005. The height step is set to zero so this pass
            // samples along a row only.
            horizontalFilter.setFloat(horizontalWidthLocation, horizontalOffset / width);
            horizontalFilter.setFloat(horizontalHeightLocation, 0f);

            float verticalOffset = getVerticalOffset();
            GlFilter verticalFilter = filters.get(1);
            int verticalWidthLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "texelWidthOffset");
            int verticalHeightLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "texelHeightOffset");
            verticalFilter.setFloat(verticalWidthLocation, 0f);
            // Mirrors the first pass: there is no horizontal step, and the vertical step is the
            // offset divided by height.
            verticalFilter.setFloat(verticalHeightLocation, verticalOffset / height);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uniform locations can only be looked up once the programs exist, so this runs after
        // super.onInit.
        updateTexelOffsets();
    }

    @Override
    public void onSizeChanged(int width, int height, int programHandle, int textureHandle) {
        super.onSizeChanged(width, height, programHandle, textureHandle);
        // Runs after super so that the new width and height are used for the division.
        updateTexelOffsets();
    }


    /**
     * Get horizontal offset to be applied to the pixels.
     */
    public float getHorizontalOffset() {
        throw new NullPointerException();
    }

    /**
     * Get vertical offset to be applied to the pixels.
     */
    public float getVerticalOffset() {
        throw new NullPointerException();
    }
}
