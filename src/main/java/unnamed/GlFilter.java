package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A GPUImage filter that the editor can copy, so an edit can be replayed on another image, and
 * that learns the image's size as well as the output's. Subclasses add uniforms in onInit and
 * bind extra textures in onDrawArraysPre, undoing that in onDrawArraysAfter.
 */
public class GlFilter extends GPUImageFilter {
    public final String vertexShader;
    public final String fragmentShader;
    /**
     * The output size, then the size of the image being filtered, as the renderer last gave them.
     */
    public int width;
    public int height;
    public int imageWidth;
    public int imageHeight;
    public float clearRed;
    public float clearGreen;
    public float clearBlue;

    public GlFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * A new, uninitialised filter with the same shaders; subclasses copy their own settings.
     */
    public GlFilter(GlFilter other) {
        this(other.vertexShader, other.fragmentShader);
    }

    public GlFilter copy() {
        return new GlFilter(this);
    }

    public void onSizeChanged(int width, int height, int imageWidth, int imageHeight) {
        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        onOutputSizeChanged(width, height);
    }

    /**
     * The colour that framebuffers of a filter group are cleared to.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        this.clearRed = red;
        this.clearGreen = green;
        this.clearBlue = blue;
    }

    /**
     * Draws the quad like GPUImageFilter does, and calls onDrawArraysAfter once it is drawn.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(getAttribPosition());
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(getUniformTexture(), 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getAttribPosition());
        GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        onDrawArraysAfter();
    }

    @Override
    public void onDrawArraysPre() {
    }

    public void onDrawArraysAfter() {
    }

    @Override
    public void setInteger(int location, int value) {
        super.setInteger(location, value);
    }

    @Override
    public void setFloat(int location, float value) {
        super.setFloat(location, value);
    }
}
