/*
 * Renders a bitmap or camera preview frames through a GlFilter onto a GLSurfaceView, scaling and
 * cropping the image to the surface. GL work requested from other threads (texture uploads, filter
 * switches, texture deletion) is queued in runOnDraw. That queue is run on the GL thread at the
 * start of onDrawFrame, before the filter draws. adjustImageScaling rewrites the shared vertex and
 * texture coordinate buffers from surface size, image size, rotation, flips and scale type. It
 * reruns on rotation, surface and image size changes, and the filter gets the new sizes through
 * onSizeChanged.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

@TargetApi(11)
public class ImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

  /**
   * Four (x, y) corners spanning -1 to 1. The direct buffers take 4 bytes per float, hence the
   * length * 4 allocations.
   */
  public static final float[] QUAD_VERTICES = new float[] { -1.0f, -1.0f, 1.0f, -1.0f,
      -1.0f, 1.0f, 1.0f, 1.0f, };
  public final Queue<Runnable> runOnDraw;
  public final Queue<Runnable> runOnDrawEnd;
  public Rotation rotation;
  public boolean flipHorizontal;
  public boolean flipVertical;
  public final FloatBuffer vertexBuffer;
  public final FloatBuffer textureBuffer;
  public GlFilter filter;

  /**
   * notifyAll is called on this object after each surface size change.
   */
  public final Object lock = new Object();
  public int imageWidth;
  public int imageHeight;

  // -1: текстура не загружена
  public int textureId = -1;
  public SurfaceTexture surfaceTexture = null;
  public IntBuffer outputBuffer;
  public int surfaceWidth;
  public int surfaceHeight;
  /**
   * 1 when the uploaded texture carries an extra padding column, 0 otherwise.
   */
  public int widthPadding;
  public GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

  /**
   * Background color, applied by glClearColor at surface creation and passed to each filter set by
   * switchFilter.
   */
  public float clearRed = 0;
  public float clearGreen = 0;
  public float clearBlue = 0;

  public ImageRenderer(final GlFilter filter) {

    this.filter = filter;
    runOnDraw = new LinkedList<Runnable>();
    runOnDrawEnd = new LinkedList<Runnable>();

    vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(QUAD_VERTICES).position(0);

    // Sized from the library's unrotated coordinates, and filled by setRotationAndFlip below
    // through adjustImageScaling.
    textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();

    setRotationAndFlip(Rotation.NORMAL, false, false);
  }

  /**
   * Runs on the GL thread at the next frame. The old filter is destroyed before the new one is
   * initialized. The new program is then bound and given the background color and current sizes,
   * because it has not received any earlier onSizeChanged.
   */
  public void switchFilter(final GlFilter glFilter) {
    runOnDraw(new Runnable() {
      @Override
      public void run() {
        final GlFilter oldFilter = ImageRenderer.this.filter;

        ImageRenderer.this.filter = glFilter;

        if (oldFilter != null) {
          oldFilter.destroy();
        }

        ImageRenderer.this.filter.ifNeedInit();

        GLES20.glUseProgram(ImageRenderer.this.filter.getProgram());
        ImageRenderer.this.filter.setBackgroundColor(
            clearRed,
            clearGreen,
            clearBlue
        );
        ImageRenderer.this.filter.onSizeChanged(surfaceWidth, surfaceHeight, imageWidth,
            imageHeight);
      }
    });
  }

  public void setImage(final Bitmap image, final boolean autoClose) {
    if (image == null) {
      return;
    }

    runOnDraw(new Runnable() {
      @Override
      public void run() {

        Bitmap resizedBitmap = null;

        // при нечётной ширине изображение дополняется прозрачным столбцом справа
        if (image.getWidth() % 2 == 1) {
          // For example, a 301x200 image is drawn into a 302x200 transparent bitmap, while
          // imageWidth below still records 301.
          resizedBitmap = Bitmap.createBitmap(image.getWidth() + 1, image.getHeight(),
              Bitmap.Config.ARGB_8888);
          final Canvas canvas = new Canvas(resizedBitmap);
          canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
          canvas.drawBitmap(image, 0, 0, null);
          widthPadding = 1;
        } else {
          widthPadding = 0;
        }

        // textureId is passed in and replaced by the returned id, so the first upload starts from
        // -1 and later uploads reuse the existing texture.
        textureId = OpenGlUtils.loadTexture(resizedBitmap != null ? resizedBitmap : image,
            textureId, autoClose);

        // Only the padded copy is recycled here. The caller's bitmap is handled by loadTexture
        // according to autoClose, or below when it was padded.
        if (resizedBitmap != null) {
          resizedBitmap.recycle();
        }

        // Sizes come from the caller's bitmap, not the padded copy, so scaling ignores the padding
        // column.
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        if (resizedBitmap != null && autoClose) {
          image.recycle();
        }
        adjustImageScaling();

        filter.onSizeChanged(surfaceWidth, surfaceHeight, imageWidth, imageHeight);

      }
    });
  }

  public void setRotation(final Rotation rotation) {
    this.rotation = rotation;
    adjustImageScaling();
  }

  public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal,
      final boolean flipVertical) {
    this.flipHorizontal = flipHorizontal;
    this.flipVertical = flipVertical;
    setRotation(rotation);
  }

  /**
   * Does not recompute scaling; the new type takes effect at the next adjustImageScaling call,
   * such as on a rotation, surface or image change.
   */
  public void setScaleType(final GPUImage.ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  @Override
  public void onDrawFrame(final GL10 gl) {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    // Pending tasks run after the clear and before drawing, so a texture or filter queued since
    // the last frame is already used in this frame.
    runAll(runOnDraw);
    filter.onDraw(textureId, vertexBuffer, textureBuffer);
    runAll(runOnDrawEnd);
    if (surfaceTexture != null) {
      surfaceTexture.updateTexImage();
    }
  }

  @Override
  public void onPreviewFrame(final byte[] data, final Camera camera) {
    final Camera.Size previewSize = camera.getParameters().getPreviewSize();
    // outputBuffer is sized from the first preview frame only.
    if (outputBuffer == null) {
      outputBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
    }
    // While earlier work is still queued, no task is queued for this frame, so preview frames are
    // dropped rather than piling up on the GL thread.
    if (runOnDraw.isEmpty()) {
      runOnDraw(new Runnable() {
        @Override
        public void run() {
          GPUImageNativeLibrary
              .YUVtoRBGA(data, previewSize.width, previewSize.height, outputBuffer.array());
          textureId = OpenGlUtils.loadTextureAsBitmap(outputBuffer, previewSize, textureId);
          // The byte array goes back to the camera only after conversion, so the camera does not
          // refill it while it is being read.
          camera.addCallbackBuffer(data);

          // Scaling is recomputed only when the preview width changes.
          if (imageWidth != previewSize.width) {
            imageWidth = previewSize.width;
            imageHeight = previewSize.height;
            adjustImageScaling();
          }
        }
      });
    }
  }

  @Override
  public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
    // The filter gets the new sizes with its program bound, then scaling is recomputed and any
    // thread waiting on lock is woken.
    surfaceWidth = width;
    surfaceHeight = height;
    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    GLES20.glUseProgram(filter.getProgram());
    filter.onSizeChanged(surfaceWidth, surfaceHeight, imageWidth, imageHeight);
    adjustImageScaling();
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  @Override
  public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
    GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1);
    GLES20.glDisable(GL10.GL_DEPTH_TEST);
    filter.ifNeedInit();
  }

  public final float flipCoordinate(float coordinate, float cropCoordinate) {
    // A 0 coordinate becomes the crop inset and any other value becomes 1 minus the inset; with
    // inset 0.25, 0 becomes 0.25 and 1 becomes 0.75.
    return coordinate == 0.0f? cropCoordinate : 1 - cropCoordinate;
  }

  public final void adjustImageScaling() {

    float outputWidth = surfaceWidth;
    float outputHeight = surfaceHeight;
    float realImageWidth = imageWidth;
    float realImageHeight = imageHeight;
    // For 90 or 270 degree rotation, center crop swaps the surface dimensions while other scale
    // types swap the image dimensions, so both sides are compared in the same orientation.
    if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
      if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
        outputWidth = surfaceHeight;
        outputHeight = surfaceWidth;
      } else {
        realImageWidth = imageHeight;
        realImageHeight = imageWidth;
      }
    }

    // The image is scaled by the larger ratio so it covers the output. Example, rotation NORMAL,
    // surface 1080x1920, image 1920x1080: ratios 0.5625 and 1.778, so the image becomes 3413x1920,
    // giving ratioWidth 3.160 and ratioHeight 1.0.
    float ratio1 = outputWidth / realImageWidth;
    float ratio2 = outputHeight / realImageHeight;
    float ratioMax = Math.max(ratio1, ratio2);
    int imageWidthNew = Math.round(realImageWidth * ratioMax);
    int imageHeightNew = Math.round(realImageHeight * ratioMax);

    float ratioWidth = imageWidthNew / outputWidth;
    float ratioHeight = imageHeightNew / outputHeight;

    float[] cube = QUAD_VERTICES;
    float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
    // Center crop keeps the full quad and narrows the texture coordinates. Continuing the example,
    // distHorizontal is (1 - 1/3.160)/2 = 0.342, so x runs from 0.342 to 0.658 and only the middle
    // third of the width shows; distVertical is 0.
    if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
      float distHorizontal = (1 - 1 / ratioWidth) / 2;
      float distVertical = (1 - 1 / ratioHeight) / 2;
      textureCords = new float[] {
          flipCoordinate(textureCords[0], distHorizontal),
          flipCoordinate(textureCords[1], distVertical),
          flipCoordinate(textureCords[2], distHorizontal),
          flipCoordinate(textureCords[3], distVertical),
          flipCoordinate(textureCords[4], distHorizontal),
          flipCoordinate(textureCords[5], distVertical),
          flipCoordinate(textureCords[6], distHorizontal),
          flipCoordinate(textureCords[7], distVertical),
      };
    } else {
      // Other scale types keep the full texture and shrink the quad instead, dividing x values by
      // ratioHeight and y values by ratioWidth.
      cube = new float[] {
          QUAD_VERTICES[0] / ratioHeight, QUAD_VERTICES[1] / ratioWidth,
          QUAD_VERTICES[2] / ratioHeight, QUAD_VERTICES[3] / ratioWidth,
          QUAD_VERTICES[4] / ratioHeight, QUAD_VERTICES[5] / ratioWidth,
          QUAD_VERTICES[6] / ratioHeight, QUAD_VERTICES[7] / ratioWidth,
      };
    }

    // clear() resets position and limit before each put, and position(0) lets the filter read from
    // the start.
    vertexBuffer.clear();
    vertexBuffer.put(cube).position(0);
    textureBuffer.clear();
    textureBuffer.put(textureCords).position(0);
  }

  public final void runAll(final Queue<Runnable> queue) {
    // The queue's lock is held for the whole batch, so tasks added from other threads wait until
    // it finishes. A task that enqueues on the GL thread itself runs in the same loop.
    synchronized (queue) {
      while (!queue.isEmpty()) {
        queue.poll().run();
      }
    }
  }

  public void deleteTexture() {
    // Deletion happens on the GL thread at the next frame; until then textureId still names the
    // old texture.
    runOnDraw(new Runnable() {
      public void run() {
        GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
        textureId = -1;
      }
    });
  }

  public int getSurfaceHeight() {
    return surfaceHeight;
  }

  public int getSurfaceWidth() {
    return surfaceWidth;
  }

  public void runOnDraw(final Runnable runnable) {
    synchronized (runOnDraw) {
      runOnDraw.add(runnable);
    }
  }

  public void setBackgroundColor(float red, float green, float blue) {
    // Only stores the color, which reaches GL at the next onSurfaceCreated or switchFilter rather
    // than immediately.
    clearRed = red;
    clearGreen = green;
    clearBlue = blue;
  }

  public boolean isFlipHorizontal() {
    return flipHorizontal;
  }

  public boolean isFlipVertical() {
    return flipVertical;
  }
}
