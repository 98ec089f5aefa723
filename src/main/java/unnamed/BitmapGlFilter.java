/*
 * Blends a second image, supplied as an Android Bitmap, into a GPUImage-style filter pass. The
 * vertex shader forwards a second set of texture coordinates, and this class binds the bitmap on
 * texture unit 3 for the fragment shader's inputImageTexture2 sampler. onBitmap records the bitmap
 * and marks it dirty. onDraw queues an upload through runOnDraw. onDrawArraysPre binds the texture
 * and coordinates, and onDrawArraysAfter unbinds them. onInit must run first so the uniform and
 * attribute locations are valid.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class BitmapGlFilter extends GlFilter implements BitmapCallback {

    /**
     * -1 means no GL texture exists yet; onDraw uploads whenever the id is -1, and releaseTexture
     * puts it back to -1.
     */
    public int textureId = -1;
    public int textureCoordinate2Location, imageTexture2Location;
    /**
     * initializedFlag is pushed to the shader's "initialized" uniform; it becomes 1 once any
     * bitmap call has been made through onBitmap.
     */
    public int initializedLocation, initializedFlag = 0;

    /**
     * Holds eight native-order floats, four vertices of two coordinates each, read by
     * glVertexAttribPointer for the second texture.
     */
    public ByteBuffer textureCoordBuffer;

    public Bitmap bitmap;
    public boolean bitmapDirty, isAlpha8 = false;

    public BitmapGlFilter(final String fragmentShader) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
                fragmentShader);
    }

    public BitmapGlFilter(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
        updateTextureCoordinates(Rotation.NORMAL, false, false);
    }

    /**
     * The GL texture itself is not shared: the copy starts with textureId -1, so it uploads the
     * same bitmap on its own first draw.
     */
    public BitmapGlFilter(final BitmapGlFilter bitmapFilter) {
        super(bitmapFilter);
        updateTextureCoordinates(Rotation.NORMAL, false, false);
        this.onBitmap(bitmapFilter.bitmap);
    }

    /**
     * Resetting the id to -1 makes the next onDraw upload the bitmap again if one is still set.
     */
    public void releaseTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    /**
     * Passing the current textureId lets OpenGlUtils.loadTexture reuse an existing texture rather
     * than create a new one; the returned id is stored for binding. A null or recycled bitmap is
     * ignored and the old id is kept.
     */
    public final void uploadBitmap(final Bitmap providedBitmap) {
        if (providedBitmap != null && !providedBitmap.isRecycled()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

            // ALPHA_8 rows are byte-aligned, so relax the unpack alignment while uploading
            if (isAlpha8) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            }
            textureId = OpenGlUtils.loadTexture(providedBitmap, textureId, false);

            if (isAlpha8) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
        }
    }

    public void updateTextureCoordinates(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        final float[] textureData = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes is eight floats of four bytes, enough for the four-vertex coordinate array from
        // getRotation.
        final ByteBuffer bb = ByteBuffer.allocateDirect(32);
        bb.order(ByteOrder.nativeOrder());
        final FloatBuffer buf = bb.asFloatBuffer();
        buf.put(textureData);
        buf.flip();

        textureCoordBuffer = bb;
    }

    @Override
    public void onBitmap(final Bitmap b) {
        // A recycled bitmap is rejected outright, but null is accepted and clears the bitmap;
        // isAlpha8 then keeps its previous value.
        if (b != null && b.isRecycled()) return;

        bitmap = b;

        if (bitmap != null && !bitmap.isRecycled()) {
            isAlpha8 = bitmap.getConfig() == Bitmap.Config.ALPHA_8;
        }

        bitmapDirty = true;
        initializedFlag = 1;

        // Before onInit the uniform location is unknown, so the flag is only stored here and
        // onInit pushes it later.
        if (isInitialized()) {
            setInteger(initializedLocation, initializedFlag);
        }
    }

    @Override
    public GlFilter copy() {
        return new BitmapGlFilter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTexture();
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // bitmapDirty is cleared before queueing so later frames don't queue a second upload. The
        // runnable reads the bitmap when it runs, so it uploads whichever bitmap is current at
        // that moment.
        if (bitmap != null && !bitmap.isRecycled() && (this.textureId == -1 || bitmapDirty)) {
            bitmapDirty = false;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    uploadBitmapOnGlThread(BitmapGlFilter.this, getBitmap(BitmapGlFilter.this));
                }
            });
        }

        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }


    @Override
    public void onDrawArraysPre() {
        if (textureId != -1) {
            GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTexture2Location, 3);
            // Rewinds the byte buffer so the attribute pointer always starts at the first
            // coordinate.
            textureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        }
    }

    @Override
    public void onDrawArraysAfter() {
        super.onDrawArraysAfter();

        if (textureId != -1) {
            GLES20.glDisableVertexAttribArray(textureCoordinate2Location);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        initializedLocation = GLES20.glGetUniformLocation(getProgram(), "initialized");
        setInteger(initializedLocation, initializedFlag);

        textureCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        imageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        // Re-applying the bitmap after the locations exist marks it dirty so the next draw uploads
        // it for this program.
        if (bitmap != null && !bitmap.isRecycled()) {
            onBitmap(bitmap);
        }
    }

    public static Bitmap getBitmap(final BitmapGlFilter bitmapFilter) {
        return bitmapFilter.bitmap;
    }

    public static void uploadBitmapOnGlThread(final BitmapGlFilter bitmapFilter, final Bitmap b) {
        bitmapFilter.uploadBitmap(b);
    }
}
