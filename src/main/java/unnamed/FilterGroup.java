/*
 * Chains GL filters so that the output of each pass becomes the input texture of the next.
 * onSizeChanged gives every filter but the last its own framebuffer, backed by a colour texture of
 * the output size. onDraw walks the list, drawing each pass into its framebuffer and the last one
 * into the default framebuffer. A group of two or more filters draws nothing until onSizeChanged
 * has run. Size and background colour changes reach every child, and onDestroy frees the
 * framebuffers before the children.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Runs several filters one after the other: each but the last draws into a texture of the output
 * size, which the next one reads.
 */
public class FilterGroup extends GlFilter {
    /**
     * Draw order is list order. FilterType.applyParams writes the user's values into the last
     * element.
     */
    public List<GlFilter> filters = new ArrayList<>();
    /**
     * Parallel arrays, one entry per pass except the last, so their length is filters.size() - 1.
     * They are null until onSizeChanged runs with at least two filters, and again after
     * destroyFramebuffers.
     */
    public int[] frameBuffers;
    public int[] frameBufferTextures;
    /**
     * The group's own full-frame quad and texture coordinates, used for every pass after the
     * first. The flipped set undoes the vertical flip that drawing into a texture introduces.
     */
    public final FloatBuffer glCubeBuffer;
    public final FloatBuffer glTextureBuffer;
    public final FloatBuffer glTextureFlipBuffer;

    public FilterGroup() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        glCubeBuffer = toBuffer(GPUImageRenderer.CUBE);
        glTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        glTextureFlipBuffer = toBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    /**
     * A group of copies of the other group's filters.
     */
    public FilterGroup(FilterGroup other) {
        // this() builds the coordinate buffers. Each child is added through its own copy method.
        this();
        for (GlFilter filter : other.filters) {
            addFilter(filter.copy());
        }
    }

    /**
     * A null filter is ignored, so it never reaches the draw loop.
     */
    public void addFilter(GlFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * Returns the live list, not a copy, so changes to it change what is drawn.
     */
    public List<GlFilter> getFilters() {
        return filters;
    }

    @Override
    public GlFilter copy() {
        return new FilterGroup(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GlFilter filter : filters) {
            filter.ifNeedInit();
        }
    }

    /**
     * Framebuffers are freed first, then the children, then the group's own resources.
     */
    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GlFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Passed on so that every child uses the same colour, which is also the clear colour of the
     * intermediate textures in onDraw.
     */
    @Override
    public void setBackgroundColor(float red, float green, float blue) {
        super.setBackgroundColor(red, green, blue);
        for (GlFilter filter : filters) {
            filter.setBackgroundColor(red, green, blue);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int imageWidth, int imageHeight) {
        super.onSizeChanged(width, height, imageWidth, imageHeight);
        // Old framebuffers are freed before new ones are made, so a size change does not leak the
        // previous set.
        destroyFramebuffers();
        for (GlFilter filter : filters) {
            filter.onSizeChanged(width, height, imageWidth, imageHeight);
        }
        // For example, 3 filters need 2 intermediate framebuffers. A single filter needs none; the
        // arrays then stay null and that filter draws straight to the screen.
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Passing null allocates the texture's storage without uploading pixels. Clamp-to-edge
            // wrapping is required for non-power-of-two textures in GLES 2.0, and it keeps edge
            // samples from wrapping around.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            // Unbinding leaves the default texture and framebuffer bound, so later GL calls do not
            // touch these objects.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run before the checks, so they take effect even on a frame that draws
        // nothing.
        runPendingOnDrawTasks();
        if (!isInitialized() || filters.isEmpty()) {
            return;
        }
        // Starts as the caller's texture and then becomes each pass's output texture in turn.
        int previousTexture = textureId;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            GlFilter filter = filters.get(i);
            boolean last = i == size - 1;
            if (!last) {
                if (frameBuffers == null) {
                    // The output size is not known yet.
                    return;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                // Each intermediate texture is cleared to the background colour with full alpha
                // before the pass draws into it.
                GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            if (i == 0) {
                // Only the first pass reads the caller's texture, so it keeps the caller's
                // geometry and texture coordinates.
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else if (last) {
                // Textures drawn into come out upside down; an even number of passes needs one
                // more flip.
                filter.onDraw(previousTexture, glCubeBuffer, size % 2 == 0 ? glTextureFlipBuffer : glTextureBuffer);
            } else {
                filter.onDraw(previousTexture, glCubeBuffer, glTextureBuffer);
            }
            // Rebinding the default framebuffer sends the next pass's output elsewhere, and this
            // pass's texture becomes its input.
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            // Setting the fields to null makes a second call harmless. It also makes onDraw stop
            // before a multi-pass draw until the size is set again.
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        // OpenGL reads vertex arrays from a direct buffer in native byte order, at 4 bytes per
        // float. The position is reset to 0 so that reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
